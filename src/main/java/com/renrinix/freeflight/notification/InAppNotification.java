/*
 * Holds what one in-app notification shows: an id, a type, a tag text with its color, a title and
 * subtitle, and an optional intent. The title and subtitle come either as plain strings or as
 * Spannable text, depending on the constructor used. The Offer constructor builds a notification
 * from an offer: it resolves the tag text and color through the Context and shortens long text.
 * All fields can be replaced later through setters.
 */
package com.renrinix.freeflight.notification;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;

import com.renrinix.freeflight.offer.model.Offer;

public class InAppNotification
{
    public enum Type
    {
        OFFER,
        MY_PARROT,
        MEDIA
    }

    /**
     * Character limit for offer titles and descriptions. Longer text is cut to this many
     * characters and then gets a trailing ellipsis.
     */
    private static final int OFFER_NOTIFICATION_MAX_SIZE = 32;

    @NonNull
    private String mId;
    @NonNull
    private Type mType;

    @NonNull
    private String mTag;
    /**
     * A resolved color value, not a resource id; the Offer constructor converts the offer type's
     * color resource with ContextCompat.getColor.
     */
    private int mTagColor;
    @NonNull
    private String mTitle;
    @Nullable
    private String mSubTitle;

    /**
     * Set only by the Spannable constructor or its setter; the String constructors leave these
     * null.
     */
    @Nullable
    private Spannable mTitleSpannable;
    @Nullable
    private Spannable mSubTitleSpannable;
    @Nullable
    private Intent mIntent;

    /**
     * Plain-text form: the Spannable title and subtitle stay null.
     */
    public InAppNotification(@NonNull String id, @NonNull Type type,
                             @NonNull String tag, int tagColor,
                             @NonNull String title, @Nullable String subTitle,
                             @Nullable Intent intent)
    {
        mId = id;
        mType = type;

        mTag = tag;
        mTagColor = tagColor;

        mTitle = title;
        mSubTitle = subTitle;

        mIntent = intent;
    }

    /**
     * Styled-text form: only the Spannable fields are set, so getTitle and getSubTitle return null
     * unless setTitle or setSubTitle is called afterwards.
     */
    public InAppNotification(@NonNull String id,
                             @NonNull Type type,
                             @NonNull String tag, int tagColor,
                             @NonNull Spannable title,
                             @Nullable Spannable subTitle,
                             @Nullable Intent intent)
    {
        mId = id;
        mType = type;

        mTag = tag;
        mTagColor = tagColor;

        mTitleSpannable = title;
        mSubTitleSpannable = subTitle;

        mIntent = intent;
    }

    /**
     * Always typed OFFER and reuses the offer id, so a manager can later remove the offer by this
     * id. No intent is set.
     */
    public InAppNotification(@NonNull Context context,
                             @NonNull Offer offer)
    {
        this.mId = offer.id;
        this.mType = Type.OFFER;

        // Both the tag text and its color are resource ids taken from the offer's type enum.
        mTag = context.getString(offer.getTypeEnum().getText());
        mTagColor = ContextCompat.getColor(context, offer.getTypeEnum().getColor());

        String title = offer.title;
        // Example: a 40-character title keeps its first 32 characters plus "…", giving 33
        // characters. A title of exactly 32 characters is kept as is.
        if (title.length() > OFFER_NOTIFICATION_MAX_SIZE)
        {
            title = title.substring(0, OFFER_NOTIFICATION_MAX_SIZE) + "…";
        }
        mTitle = title;

        String subtitle = offer.description;
        // The description gets the same cut as the title and becomes the subtitle.
        if (subtitle.length() > OFFER_NOTIFICATION_MAX_SIZE)
        {
            subtitle = subtitle.substring(0, OFFER_NOTIFICATION_MAX_SIZE) + "…";
        }
        mSubTitle = subtitle;
    }

    @NonNull
    public String getId()
    {
        return mId;
    }

    public void setId(@NonNull String id)
    {
        mId = id;
    }

    @NonNull
    public Type getType()
    {
        return mType;
    }

    public void setType(@NonNull Type type)
    {
        mType = type;
    }

    @NonNull
    public String getTag()
    {
        return mTag;
    }

    public void setTag(@NonNull String tag)
    {
        mTag = tag;
    }

    public int getTagColor()
    {
        return mTagColor;
    }

    public void setTagColor(int tagColor)
    {
        mTagColor = tagColor;
    }

    @NonNull
    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(@NonNull String title)
    {
        mTitle = title;
    }

    @Nullable
    public String getSubTitle()
    {
        return mSubTitle;
    }

    public void setSubTitle(@Nullable String subTitle)
    {
        mSubTitle = subTitle;
    }

    @Nullable
    public Spannable getTitleSpannable()
    {
        return mTitleSpannable;
    }

    public void setTitleSpannable(@Nullable Spannable titleSpannable)
    {
        mTitleSpannable = titleSpannable;
    }

    @Nullable
    public Spannable getSubTitleSpannable()
    {
        return mSubTitleSpannable;
    }

    public void setSubTitleSpannable(@Nullable Spannable subTitleSpannable)
    {
        mSubTitleSpannable = subTitleSpannable;
    }

    /**
     * Null for notifications built from an offer, and for any built with a null intent.
     */
    @Nullable
    public Intent getIntent()
    {
        return mIntent;
    }

    public void setIntent(@Nullable Intent intent)
    {
        mIntent = intent;
    }
}
