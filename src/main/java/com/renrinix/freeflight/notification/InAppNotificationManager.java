/*
 * Builds and cycles through the list of in-app notifications: the current media notification
 * first, then a sign-in prompt for unauthenticated users, then one entry per offer.
 * updateNotificationList rebuilds the list from those sources each time; init and
 * removeNotification call it. The counter mCount is shared by getNextNotification, which walks the
 * list in rotation, and by addAndShowNotification, which uses it to choose an insertion index.
 * Dismissals of the prompt are counted through the Once library, and the count decides when the
 * prompt may come back.
 */
package com.renrinix.freeflight.notification;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.offer.OfferManager;
import com.renrinix.freeflight.offer.model.Offer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.CountChecker;
import jonathanfinerty.once.Once;

public class InAppNotificationManager
{

    /**
     * Fixed id shared by every prompt, since a new one is built on each rebuild.
     */
    private static final String MY_PARROT_NOTIFICATION_ID = "my.parrot";

    /**
     * Once tag whose done-count records how often the prompt was dismissed.
     */
    private static final String ONCE_MY_PARROT_DISMISSED = "ONCE_MY_PARROT_DISMISSED";

    private static final int[] MY_PARROT_TITLES = new int[]{
            R.string.my_parrot_reason_1,
            R.string.my_parrot_reason_2,
            R.string.my_parrot_reason_3,
            R.string.my_parrot_reason_4,
            R.string.my_parrot_reason_5,
            R.string.my_parrot_reason_6,
            R.string.my_parrot_reason_7
    };

    @NonNull
    private final Context mContext;
    @NonNull
    private final OfferManager mOfferManager;
    @NonNull
    private AuthenticationManager mAuthenticationManager;

    /**
     * Rotation position. It is reset to 0 by init and increases on every add and every fetch, so
     * it is taken modulo the list size.
     */
    private int mCount = 0;

    @NonNull
    private List<InAppNotification> mInAppNotificationList;

    /**
     * Kept apart from the list so that a rebuild can put it back at the front.
     */
    private @Nullable
    InAppNotification mMediaNotification;
    @NonNull
    private Set<Offer> mOffers;

    public InAppNotificationManager(@NonNull Context context, @NonNull OfferManager offerManager,
                                @NonNull AuthenticationManager authenticationManager)
    {
        mContext = context;
        mOfferManager = offerManager;
        mAuthenticationManager = authenticationManager;

        this.mInAppNotificationList = new ArrayList<>();
        mOffers = new HashSet<>();
    }

    public void init()
    {
        this.mCount = 0;
        updateNotificationList();
    }

    /**
     * Picks one of the seven reason strings at random, so the title can change on each rebuild.
     * The subtitle is empty and there is no intent.
     */
    private InAppNotification createMyParrotNotification()
    {
        Random random = new Random();
        int randomTitle = MY_PARROT_TITLES[random.nextInt(MY_PARROT_TITLES.length)];
        return new InAppNotification(MY_PARROT_NOTIFICATION_ID, InAppNotification.Type.MY_PARROT,
                mContext.getString(R.string.notification_marketing_my_parrot_type),
                ContextCompat.getColor(mContext, R.color.notification_tag_color_my_parrot),
                mContext.getString(randomTitle),
                "",
                null);
    }

    public void addAndShowNotification(InAppNotification notification)
    {
        // Only one media notification is kept: the previous one is taken out before the new one
        // replaces it.
        if (notification.getType() == InAppNotification.Type.MEDIA)
        {
            if (mInAppNotificationList.contains(mMediaNotification))
                mInAppNotificationList.remove(mMediaNotification);
            mMediaNotification = notification;
        }

        // The index is computed after that removal. Example: with 3 items and mCount at 4, the
        // notification goes to index 1 and mCount becomes 5. On an empty list the index is 0. A
        // later rebuild keeps only the media entry of the notifications added here.
        this.mInAppNotificationList.add(mCount++ % Math.max(1, mInAppNotificationList.size()), notification);
    }

    public InAppNotification getNextNotification()
    {
        // Example: with 3 items and mCount at 0, successive calls return indexes 0, 1, 2, 0.
        // Returns null when the list is empty.
        return mInAppNotificationList.size() > 0 ? mInAppNotificationList.get(mCount++ % mInAppNotificationList.size()) : null;
    }

    public void removeNotification(InAppNotification notification)
    {
        switch (notification.getType())
        {
            case OFFER:
                mOfferManager.removeOffer(notification.getId());
                break;
            case MY_PARROT:
                // Each dismissal raises the tag's count, which moves the prompt to the next,
                // longer waiting period.
                Once.markDone(ONCE_MY_PARROT_DISMISSED);
                break;
            case MEDIA:
                // The MEDIA case falls through to the empty default, so the only effect is
                // clearing the field.
                this.mMediaNotification = null;
            default:
                break;
        }
        updateNotificationList();
    }

    private void updateNotificationList()
    {
        // Rebuilt from scratch each time: media first, then the prompt, then the offers.
        mInAppNotificationList.clear();
        if (mMediaNotification != null)
        {
            this.mInAppNotificationList.add(mMediaNotification);
        }
        //My parrot notification.
        if (!mAuthenticationManager.isAuthenticated())
        {
            // Once the prompt has been dismissed more than three times, it is not shown again.
            boolean neverShowAgain = Once.beenDone(ONCE_MY_PARROT_DISMISSED, new CountChecker()
            {
                @Override
                public boolean check(int count)
                {
                    //max dismiss+1 (last dismiss: wait 30 days then show one and never again)
                    return count > 3;
                }
            });
            if (!neverShowAgain)
            {
                // True only while the prompt has never been dismissed.
                boolean firstShow = !Once.beenDone(ONCE_MY_PARROT_DISMISSED);
                boolean oneDay = false;
                boolean oneWeek = false;
                boolean oneMonth = false;
                if (!firstShow)
                {
                    // Each of these checks matches one exact dismissal count (1, 2 or 3), so at
                    // most one of the three flags ends up true. That flag picks the 7, 14 or 30
                    // day wait used below. Example: after two dismissals, the last one 10 days
                    // ago, the prompt stays hidden until 14 days have passed.
                    oneDay = Once.beenDone(ONCE_MY_PARROT_DISMISSED, new CountChecker()
                    {
                        @Override
                        public boolean check(int count)
                        {
                            return count == 1;
                        }
                    });
                    if (!oneDay)
                    {
                        oneWeek = Once.beenDone(ONCE_MY_PARROT_DISMISSED, new CountChecker()
                        {
                            @Override
                            public boolean check(int count)
                            {
                                return count == 2;
                            }
                        });
                        if (!oneWeek)
                        {
                            oneMonth = Once.beenDone(ONCE_MY_PARROT_DISMISSED, new CountChecker()
                            {
                                @Override
                                public boolean check(int count)
                                {
                                    return count == 3;
                                }
                            });
                        }
                    }
                }

                // Always display message if first show
                // If message have been dismissed once, show again only 7 days after
                // If message have been dismissed twice, show again only 14 days after
                // If message have been dismissed 3 times, show again only 30 days after
                if (firstShow
                        || (oneDay && !Once.beenDone(TimeUnit.DAYS, 7, ONCE_MY_PARROT_DISMISSED))
                        || (oneWeek && !Once.beenDone(TimeUnit.DAYS, 14, ONCE_MY_PARROT_DISMISSED))
                        || (oneMonth && !Once.beenDone(TimeUnit.DAYS, 30, ONCE_MY_PARROT_DISMISSED)))
                    this.mInAppNotificationList.add(createMyParrotNotification());
            }

        }
        //Offer notifications.
        mOffers = mOfferManager.getOffers();

        // One notification per offer, with title and description cut to 32 characters. The set's
        // iteration order sets their order in the list.
        for (Offer offer : mOffers)
        {
            InAppNotification notification = new InAppNotification(mContext, offer);
            this.mInAppNotificationList.add(notification);
        }
    }
}
