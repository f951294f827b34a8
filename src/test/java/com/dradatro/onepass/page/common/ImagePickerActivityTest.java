/*
 * Tests that ImagePickerActivity turns a gallery pick into a local file. The test registers a
 * content URI with the shadow content resolver so that reading it yields known bytes. It then
 * starts the activity with one earlier image in the JSON extra and feeds the captured gallery
 * intent a result with that URI. After Done, the returned JSON must list the earlier image first
 * and the new image, of the requested type, second. The file behind the new image must hold
 * exactly the picked bytes.
 */
package com.dradatro.onepass.page.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dradatro.onepass.model.general.ImageObject;
import com.google.gson.Gson;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    @Before
    public void setUp() {
        RoboGuice.setUseAnnotationDatabases(false);
    }

    @Test
    public void returnsTheImagePickedInTheGalleryAsALocalFileOfTheGivenType() throws Exception {
        // Arbitrary bytes, compared byte for byte with the saved file at the end.
        byte[] photo = new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // Opening the picked URI through the resolver now yields exactly these bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(photo));

        ImageObject earlier = new ImageObject();
        earlier.type = "MEDICAL_CARD";
        earlier.path = "/data/earlier.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePickerActivity.class);
        intent.putExtra("type", "MEDICAL_CARD");
        intent.putExtra("imageObjectArrayJSON", new Gson().toJson(new ImageObject[]{earlier}));
        // setup() runs the activity through its start-up lifecycle so the buttons below exist.
        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_gallery).performClick();
        // The gallery request is captured rather than launched, so the test can answer it itself.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Delivers the URI as if the gallery had returned it with RESULT_OK.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ImageObject[] images = new Gson().fromJson(
                shadowOf(activity).getResultIntent().getStringExtra("imageObjectArrayJSON"), ImageObject[].class);
        // Two entries, with the earlier image kept ahead of the newly picked one.
        assertEquals(2, images.length);
        assertEquals("/data/earlier.jpg", images[0].path);
        assertEquals("MEDICAL_CARD", images[1].type);
        // The path must name a real file whose contents equal the picked bytes, so the stream was
        // copied rather than referenced.
        assertArrayEquals(photo, Files.readAllBytes(new File(images[1].path).toPath()));
    }
}
