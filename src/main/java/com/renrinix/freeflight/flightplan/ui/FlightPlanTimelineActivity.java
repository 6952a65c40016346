/*
 * Shows a flight plan timeline editor: a horizontal list of the actions the current product
 * offers, a TimelineGroupView holding the plan's actions, and a label with the total time. The
 * activity is handed to both the list adapter and the timeline view as their
 * ITimelineActionListener, so their events come back here. Holding an action for DRAG_PRESS_TIME
 * starts a drag that carries a clone of it. A drop anywhere on the content view flies its icon to
 * that action's entry in the list. Clicking an action opens a dialog that edits its parameters and
 * saves them into the action or as its defaults.
 */
package com.renrinix.freeflight.flightplan.ui;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter;
import com.renrinix.freeflight.flightplan.productscharacteristics.ProductCharacteristics;
import com.renrinix.freeflight.flightplan.timeline.ActionListAdapter;
import com.renrinix.freeflight.flightplan.timeline.ITimelineActionListener;
import com.renrinix.freeflight.flightplan.timeline.TimelineActionsFactory;
import com.renrinix.freeflight.flightplan.timeline.TimelineGroupAdapter;
import com.renrinix.freeflight.flightplan.timeline.TimelineGroupView;
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction;
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionParameter;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.util.Iterator;

public class FlightPlanTimelineActivity extends AppCompatActivity implements ITimelineActionListener
{
    /**
     * Intent extra key for the selected way point index; onCreate reads it with -1 as the value
     * when it is absent.
     */
    private static final String EXTRA_SELECTED_WAYPOINT_INDEX = "EXTRA_SELECTED_WAYPOINT_INDEX";
    /**
     * Hold time in milliseconds between ACTION_DOWN and the start of a drag; lifting the finger
     * earlier cancels the drag.
     */
    private static final int DRAG_PRESS_TIME = 250;

    private FlightPlanDataCenter mDataCenter;
    private ProductColor mProductColor;

    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity. Only onTouch uses it, which lets that method clear all of its messages at once.
     */
    @NonNull
    private final Handler mTouchHandler;

    /**
     * One image view used both as the view returned by getDragShadowView and for the fly animation
     * after a drop; it is hidden again when that animation ends.
     */
    private ImageView mFlyingImage;
    private RecyclerView mActionListView;
    private TextView mTotalTimeTextView;
    private TimelineGroupView mTimelineGroupView;
    /**
     * Parameter dialog now shown, or null; at most one is kept because onActionClicked closes the
     * previous one first.
     */
    @Nullable
    private AlertDialog mActionPopup;


    /**
     * Builds the intent that opens this screen; onCreate passes the index from its extra to
     * setSelectedWayPointIndex.
     */
    @NonNull
    public static Intent getStartingIntent(@NonNull Context context,  int selectedWayPointIndex)
    {
        Intent intent = new Intent(context, FlightPlanTimelineActivity.class);

        intent.putExtra(EXTRA_SELECTED_WAYPOINT_INDEX, selectedWayPointIndex);

        return intent;
    }


    public FlightPlanTimelineActivity()
    {
        super();
        mTouchHandler = new Handler();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flightplan_timeline);

        mProductColor = new ProductColor(this);
        mDataCenter = FlightPlanDataCenter.getInstance(this.getApplicationContext());

        // The product stored in the plan's general info decides which actions the list offers and
        // how the timeline is set up.
        ARDISCOVERY_PRODUCT_ENUM product = mDataCenter.getGeneralInfo().getProduct();

        // Prepare actions list
        mActionListView = (RecyclerView) findViewById(R.id.recycler_action_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mActionListView.setLayoutManager(linearLayoutManager);

        // Set list's adapter
        ActionListAdapter mActionListAdapter = new ActionListAdapter(TimelineActionsFactory.create(product), this);
        mActionListView.setAdapter(mActionListAdapter);

        // Prepare timeline
        mTimelineGroupView = (TimelineGroupView) findViewById(R.id.group_view_timeline_actions);
        // The timeline receives the product, its characteristics, the selected way point (-1 when
        // the extra is missing), this activity as listener and the data center as the editor of
        // its actions.
        mTimelineGroupView.setProduct(product);
        mTimelineGroupView.setProductCharacteristics(mDataCenter.getPlanProductCharacteristics());
        mTimelineGroupView.setSelectedWayPointIndex(getIntent().getIntExtra(EXTRA_SELECTED_WAYPOINT_INDEX, -1));
        mTimelineGroupView.setActionInterface(this);
        mTimelineGroupView.setActionEditor(mDataCenter);
        mTimelineGroupView.setAdapter(new TimelineGroupAdapter());

        mTotalTimeTextView = (TextView) findViewById(R.id.text_timeline_total_time);
        FontUtils.applyFont(this.getApplicationContext(), mTotalTimeTextView);

        // Prepare flying tag when action is dragged
        mFlyingImage = (ImageView) findViewById(R.id.image_fly_view);
        // The drop listener sits on the content root, so a drop anywhere on screen, even outside
        // the timeline, can start the fly animation.
        View rootView = findViewById(android.R.id.content);
        if (rootView != null)
        {
            rootView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent event)
                {
                    switch (event.getAction())
                    {
                        case DragEvent.ACTION_DROP:
                            // Animate the flying image.
                            startAnimation(event);
                            break;

                        default:
                            break;
                    }

                    // Returning true for every event, ACTION_DRAG_STARTED included, keeps this
                    // view registered for the drag so it still receives ACTION_DROP.
                    return true;
                }
            });
        }

        // back button
        ImageButton backButton = (ImageButton) findViewById(R.id.button_timeline_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityLifeCycle.onBackPressed(FlightPlanTimelineActivity.this);
            }
        });

        if (Build.VERSION.SDK_INT < 21)
        {
            Drawable drawable = ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable());
            backButton.setImageDrawable(drawable);
        }
    }


    /**
     * Runs on a drop, and only for drags whose local state is a TimelineAction, as set in onTouch.
     * The flying image takes the action's icon and color and moves from the drop point to the
     * action's entry in the list over 500 ms; it is then cleared and hidden. Nothing happens when
     * no end position is found or its x is 0.
     */
    private void startAnimation(@NonNull DragEvent event)
    {
        if (event.getLocalState() instanceof TimelineAction)
        {
            TimelineAction dropAction = (TimelineAction) event.getLocalState();
            int[] destination = getAnimationEndPosition(dropAction);
            if (destination != null && destination[0] != 0)
            {
                mFlyingImage.setVisibility(View.VISIBLE);
                mFlyingImage.setImageResource(dropAction.getIconRes());
                ThemeTintDrawable.tintBackgroundColor(mFlyingImage, dropAction.getMainColor());
                // Absolute pixel coordinates: the image starts at the drop point, with y raised by
                // half the image width, and ends at the position from getAnimationEndPosition.
                TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, event.getX(), //From xDelta |
                        Animation.ABSOLUTE, destination[0], // To xDelta   |
                        Animation.ABSOLUTE, event.getY() - (mFlyingImage.getWidth() / 2), // From yDelta |
                        Animation.ABSOLUTE, destination[1]); // To yDelta
                anim.setDuration(500);
                anim.setRepeatCount(0);
                mFlyingImage.setAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Called when the animation is complete.
                        mFlyingImage.setImageDrawable(null);
                        mFlyingImage.setVisibility(View.INVISIBLE);
                    }
                });
                anim.startNow();
            }
        }
    }


    /**
     * Finds the window location of the list item for the dragged action, with y moved up by half
     * that item's height. The adapter index is used as the RecyclerView child index. Returns null
     * if the adapter does not hold the action or no child exists at that index. Example: index 2,
     * a child at window (300, 900) with height 80 gives {300, 860}.
     */
    @Nullable
    private int[] getAnimationEndPosition(@NonNull TimelineAction dragAction)
    {
        int[] animatedViewLocation = null;
        int actionIndexInCommandList = ((ActionListAdapter) mActionListView.getAdapter()).getActionIndex(dragAction);
        if (actionIndexInCommandList >= 0)
        {
            View animationEndView = mActionListView.getChildAt(actionIndexInCommandList);
            if (animationEndView != null)
            {
                animatedViewLocation = new int[2];
                animationEndView.getLocationInWindow(animatedViewLocation);
                animatedViewLocation[1] -= animationEndView.getHeight() / 2;
            }
        }
        return animatedViewLocation;
    }


    /**
     * The title gets the default-value suffix only when defaults are being edited and the action
     * has parameters. OK saves the edited values either as defaults or into the action. When the
     * action gives no parameter iterator, the dialog has only the title and OK, with no Cancel and
     * no editors.
     */
    @Override // ITimelineActionListener
    public void onActionClicked(@NonNull final TimelineAction action, final boolean isForDefault)
    {
        // Dismisses any earlier dialog so that only one is open at a time.
        closePopup();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = action.getName() + (isForDefault && action.getParameterSize() > 0
                                                     ? " ("+ getString(R.string.flight_plan_default_value)+")"
                                                     : "" );
        builder.setTitle(title);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (isForDefault)
                {
                    action.saveParametersInActionAsDefault();
                } else
                {
                    action.saveParametersInAction();
                }
            }
        });

        final Iterator<ActionParameter<?>> parameterIterator = action.getParameterIterator();

        if (parameterIterator != null)
        {
            builder.setNegativeButton(R.string.cancel, null);

            final TableLayout tableLayout = new TableLayout(this);
            tableLayout.removeAllViews();
            // Each parameter supplies its own row view, and column 1 stretches to fill the width.
            // The padding is set on the left and right only.
            tableLayout.setColumnStretchable(1, true);
            while (parameterIterator.hasNext())
            {
                ActionParameter<?> parameter = parameterIterator.next();
                View v = parameter.getView(mProductColor);
                tableLayout.addView(v);
            }

            int padding = getResources().getDimensionPixelSize(R.dimen.timeline_action_parameter_padding);
            builder.setView(tableLayout, padding, 0, padding, 0);
        }

        mActionPopup = builder.create();
        mActionPopup.show();
    }


    /**
     * Closing the dialog here keeps it from staying attached to a window that is no longer
     * visible.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        closePopup();
    }


    /**
     * Safe to call when no dialog is open; either way it leaves mActionPopup null.
     */
    private void closePopup()
    {
        if (mActionPopup != null)
        {
            mActionPopup.dismiss();
        }
        mActionPopup = null;
    }


    /**
     * Loads the action's icon and color into the flying image and returns that same view.
     */
    @Override // ITimelineActionListener
    @Nullable
    public View getDragShadowView(@NonNull TimelineAction action)
    {
        mFlyingImage.setImageResource(action.getIconRes());
        ThemeTintDrawable.tintBackgroundColor(mFlyingImage, action.getMainColor());
        return mFlyingImage;
    }


    @Override // ITimelineActionListener
    public void onTotalTimeChanged(float totalTimeInSecond)
    {
        mTotalTimeTextView.setText(mTimelineGroupView.getTimeText(totalTimeInSecond));
    }


    @Override // ITimelineActionListener
    public boolean isEditionAllowed()
    {
        return true;
    }


    @Override // ITimelineActionListener
    @NonNull
    public ProductCharacteristics getProductCharacteristics()
    {
        return mDataCenter.getPlanProductCharacteristics();
    }


    /**
     * A drag starts only after a long press. ACTION_DOWN schedules the runnable after
     * DRAG_PRESS_TIME ms, and ACTION_UP or ACTION_CANCEL before then removes it; other events such
     * as ACTION_MOVE leave the pending drag as it is. The drag carries an empty plain-text
     * ClipData and a clone of the action as local state, which startAnimation reads back on drop.
     * Example: down at 0 ms and up at 200 ms gives no drag; a press still held at 250 ms starts
     * one.
     */
    @Override // ITimelineActionListener
    public void onTouch(@NonNull final View view, @NonNull MotionEvent event, @NonNull final TimelineAction action)
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                TimelineAction dragAction = action.clone();
                view.startDrag(data, shadowBuilder, dragAction, 0);
            }
        };

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Clean too many previous runnable and launch the new one after pressing a while.
                mTouchHandler.removeCallbacksAndMessages(null);
                mTouchHandler.postDelayed(runnable, DRAG_PRESS_TIME);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pending drag runnable is a previous instance, so clear every pending one.
                mTouchHandler.removeCallbacksAndMessages(null);
                break;

            default:
                break;
        }
    }
}
