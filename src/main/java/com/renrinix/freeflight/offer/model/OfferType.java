/*
 * Pairs each offer category with a label string resource and a tag color resource.
 * Offer.getTypeEnum picks the constant whose name equals the upper-cased JSON type.
 */
package com.renrinix.freeflight.offer.model;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

import com.renrinix.freeflight.R;

public enum OfferType {
    PROMO(R.string.notification_marketing_promo_type, R.color.notification_tag_color_promo),
    EVENT(R.string.notification_marketing_event_type, R.color.notification_tag_color_event),
    CONTEST(R.string.notification_marketing_contest_type, R.color.notification_tag_color_contest),
    /**
     * NEWS points at the tips string and tips color resources.
     */
    NEWS(R.string.notification_marketing_tips_type, R.color.notification_tag_color_tips);

    @StringRes
    int mStringRes;

    @ColorRes
    int mColorRes;

    OfferType(@StringRes int stringRes, @ColorRes int colorRes) {
        mStringRes = stringRes;
        mColorRes = colorRes;
    }

    @StringRes
    public int getText() {
        return mStringRes;
    }

    @ColorRes
    public int getColor() {
        return mColorRes;
    }
}
