/*
 * Pairs an image's type string with its path.
 */
package com.dradatro.onepass.model.general;

/**
 *
 * 此Model对应的是 consultation 返回的Object的参数上传后，返回的一条Obejct
 */

public class ImageObject {
    public String type;
    public String path;
}
