package com.dradatro.onepass.model.chinalife;

/**
 * Title and image string for one promotion, with no behaviour.
 */
public class PromotionObject {
    public String title;
    public String image;
}
