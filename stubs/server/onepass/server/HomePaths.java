/*
 * The stand-in backend's paths for the home extras (settings' feedback form): part of the stand-in
 * server (StandInServer), not the real backend. The calendar, search and locale paths the home
 * screens call are in GeneralPaths.
 */
package onepass.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import onepass.server.StandInServer.Fail;

public class HomePaths {

    /** Feedback sent to each server (FeedbackActivity may send it logged out, so it is kept by server, not by account). */
    static final Map<StandInServer, List<JsonObject>> FEEDBACK = new ConcurrentHashMap<>();

    static void register(StandInServer s) {
        s.on("POST", "/onepass/general/feedback", false, r -> {
            // FeedbackActivity checks name, email and text before it sends; mobile may be empty.
            for (String k : new String[]{"name", "email", "content"})
                if (r.p(k) == null || r.p(k).trim().isEmpty()) throw new Fail(400, "invalid_request", "Feedback " + k + " is empty");
            JsonObject o = new JsonObject();
            for (String k : new String[]{"name", "email", "phoneNumber", "content"}) o.addProperty(k, r.p(k));
            feedback(s).add(o);
            System.out.println("[stand-in server] feedback from " + r.p("name") + " <" + r.p("email") + ">: " + r.p("content"));
            return null;
        });
    }

    /** The feedback this server has received, oldest first. */
    public static List<JsonObject> feedback(StandInServer s) {
        return FEEDBACK.computeIfAbsent(s, k -> Collections.synchronizedList(new ArrayList<>()));
    }
}
