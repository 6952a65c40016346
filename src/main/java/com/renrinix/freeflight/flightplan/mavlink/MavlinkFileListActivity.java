/*
 * Shows the saved flight plans in a grid and lets the user start a new plan, save or save-as the
 * working plan, or delete or load a selected entry. The caller gets its answer through the
 * activity result: RESULT_NEW, or RESULT_LOAD with the plan uuid under KEY_EXTRA_UUID. The
 * adapter's selected position is the shared selection state, and setSelectedItemPosition keeps the
 * delete and load buttons' visibility in step with it. The working plan lives in the
 * FlightPlanDataCenter singleton. Actions that leave the working plan first pass through
 * checkUnsavedPlanBeforeExecute, and saves that need a name pass through getTitleBeforeExecute,
 * which runs a save callback and then an optional follow-up callback.
 */
package com.renrinix.freeflight.flightplan.mavlink;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter;
import com.renrinix.freeflight.flightplan.model.SavedPlanParser;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo;
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo;
import com.renrinix.freeflight.flightplan.ui.SnapshotSaver;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class MavlinkFileListActivity extends AppCompatActivity
{
    /**
     * Deferred action run by the confirmation and title dialogs. The title is the text entered in
     * the title dialog, or null when no title was asked for.
     */
    private interface ActionToDoListener
    {
        void execute(@Nullable String title);
    }


    /**
     * Result extra holding the uuid of the plan chosen for loading, sent along with RESULT_LOAD.
     */
    public static final String KEY_EXTRA_UUID = "KEY_EXTRA_UUID";

    /**
     * Snapshot image on disk that requestSaveCurrentState decodes when no snapshot is held in
     * memory yet.
     */
    public static final String TEMP_SNAPSHOT = SavedPlanParser.SAVEPLAN_LIST_FOLDER + File.separator + "temp.jpeg";

    private static final String TAG = MavlinkFileListActivity.class.getSimpleName();

    private static final String KEY_EXTRA_PRODUCT = "KEY_EXTRA_PRODUCT";
    private static final String KEY_EXTRA_MAP_INFO = "KEY_EXTRA_MAP_INFO";
    private static final String KEY_SELECTED_PLAN_POSITION = "KEY_SELECTED_PLAN_POSITION";

    private static final int DIALOG_CONTENT_PADDING = 10;

    public static final int RESULT_NEW = 1;

    public static final int RESULT_LOAD = 2;


    /**
     * Decoded at most once, on the first save that finds it null and can read TEMP_SNAPSHOT, then
     * reused for every later save in this activity.
     */
    @Nullable
    private Bitmap mSnapshot;

    @Nullable
    private FlightPlanDataCenter mDataCenter;

    private Button mDeleteButton;

    private Button mLoadButton;

    @Nullable
    private MavlinkListAdapter mAdapter;

    @Nullable
    private ARDISCOVERY_PRODUCT_ENUM mProduct;

    @Nullable
    private SavedPlanMapInfo mMapInfo;

    private Button mSaveAsButton;

    /**
     * The product travels as its int value and is turned back into the enum in onCreate through
     * getFromValue. The map info travels as a parcelable.
     */
    @NonNull
    public static Intent getStartingIntent(@NonNull Context context, @NonNull ARDISCOVERY_PRODUCT_ENUM product, @NonNull SavedPlanMapInfo mapInfo)
    {
        Intent retVal = new Intent(context, MavlinkFileListActivity.class);

        retVal.putExtra(KEY_EXTRA_PRODUCT, product.getValue());
        retVal.putExtra(KEY_EXTRA_MAP_INFO, mapInfo);
        return retVal;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mavlink_list);

        ImageButton backButton = (ImageButton) findViewById(R.id.button_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityLifeCycle.onBackPressed(MavlinkFileListActivity.this);
            }
        });

        GridView gridView = (GridView) findViewById(R.id.gridview);


        // Saved plans are read from disk once here; after that the adapter's list is changed in
        // memory by save and delete.
        List<SavedPlanGeneralInfo> savedPlanItems = SavedPlanParser.getAllSavedPlanGeneralInfos();

        // If the extra is missing, 0 is decoded as the product value.
        mProduct = ARDISCOVERY_PRODUCT_ENUM.getFromValue(getIntent().getIntExtra(KEY_EXTRA_PRODUCT, 0));

        mMapInfo = getIntent().getParcelableExtra(KEY_EXTRA_MAP_INFO);

        mAdapter = new MavlinkListAdapter(getApplicationContext(), -1, savedPlanItems);


        gridView.setAdapter(mAdapter);

        // Tapping the selected cell clears the selection, and tapping any other cell selects it.
        // For example, with 2 selected, tapping 2 gives -1 and hides delete and load, while
        // tapping 3 gives 3 and shows them.
        gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                if (getSelectedItemPosition() != position)
                {
                    setSelectedItemPosition(position);
                    showRightButtons();
                }
                else
                {
                    setSelectedItemPosition(-1);
                    hideRightButtons();
                }
            }
        });

        final Button newButton = (Button) findViewById(R.id.button_new);
        newButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onNewClick();
            }
        });

        final Button saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSaveClick();
            }
        });
        mSaveAsButton = (Button) findViewById(R.id.button_save_as);
        mSaveAsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSaveAsClick();
            }
        });

        // The delete and load buttons must be assigned before the selection is restored below,
        // because setSelectedItemPosition changes their visibility.
        mDeleteButton = (Button) findViewById(R.id.button_delete);
        mDeleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onDeleteClick();
            }
        });

        mLoadButton = (Button) findViewById(R.id.button_load);
        mLoadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onLoadClick();
            }
        });

        // The data center must be fetched before the selection is restored, because the
        // fresh-start branch reads the working plan's uuid.
        mDataCenter = FlightPlanDataCenter.getInstance(getApplicationContext());

        // After recreation, the index stored by onSaveInstanceState is reused. On a fresh start,
        // the entry whose uuid matches the working plan is selected, or -1 if none does, which
        // hides delete and load.
        if (savedInstanceState != null)
        {
            setSelectedItemPosition(savedInstanceState.getInt(KEY_SELECTED_PLAN_POSITION));
        }
        else
            {
            int itemSelectedIndex = findMetaDataIndexForUUID(mDataCenter.getUuidInWorking());

            setSelectedItemPosition(itemSelectedIndex);
        }


        TextView titleTextView = (TextView) findViewById(R.id.text_title);

        FontUtils.applyFont(this, titleTextView);
        FontUtils.applyFont(this, newButton);
        FontUtils.applyFont(this, saveButton);
        FontUtils.applyFont(this, mSaveAsButton);
        FontUtils.applyFont(this, mDeleteButton);
        FontUtils.applyFont(this, mLoadButton);
        // Below Lollipop, the back icon is tinted by hand through ThemeTintDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            backButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        Log.d(TAG, "onSaveInstanceState");

        // Stores the adapter's selection index so onCreate can restore it after recreation; -1 is
        // stored when nothing is selected.
        outState.putInt(KEY_SELECTED_PLAN_POSITION, getSelectedItemPosition());

        super.onSaveInstanceState(outState);
    }

    /**
     * Returns RESULT_NEW and closes, but only after the unsaved-plan check has let the action
     * through.
     */
    private void onNewClick()
    {
        ActionToDoListener actionListener = new ActionToDoListener()
        {
            @Override
            public void execute(@Nullable final String title)
            {
                MavlinkFileListActivity.this.setResult(RESULT_NEW);
                ActivityLifeCycle.onBackPressed(MavlinkFileListActivity.this);
            }
        };
        checkUnsavedPlanBeforeExecute(actionListener);
    }

    /**
     * Handles three cases. With no working uuid, or no folder for it under the saved-plan folder,
     * it asks for a title and saves as a new entry. If that folder exists and the plan has unsaved
     * changes, it overwrites the matching list entry and keeps the current title. Otherwise it
     * does nothing.
     */
    private void onSaveClick()
    {
        String currentUuid = mDataCenter.getUuidInWorking();

        if ((currentUuid == null) || (!(new File(SavedPlanParser.SAVEPLAN_LIST_FOLDER, currentUuid).isDirectory())))
        {
            ActionToDoListener saveActionListener = new ActionToDoListener()
            {
                @Override
                public void execute(@Nullable final String title)
                {
                    MavlinkFileListActivity.this.save(title);
                }
            };

            getTitleBeforeExecute(saveActionListener, null);

        }
        else if (!mDataCenter.isPlanSaved())
        {
            int metaDataIndex = findMetaDataIndexForUUID(currentUuid);

            // When the folder exists but no list entry has that uuid, nothing is saved.
            if (metaDataIndex != -1)
            {
                requestSaveCurrentState(mAdapter.getItem(metaDataIndex).getUuid(), mDataCenter.getGeneralInfo().getTitle());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Always asks for a title and saves under a new uuid, even if the working plan already has
     * one.
     */
    private void onSaveAsClick()
    {
        ActionToDoListener saveActionListener = new ActionToDoListener()
        {
            @Override
            public void execute(@Nullable final String title)
            {
                MavlinkFileListActivity.this.save(title);
            }
        };

        getTitleBeforeExecute(saveActionListener, null);
    }

    /**
     * requestSaveCurrentState sets the fresh uuid on the working general info before the clone is
     * added. That ordering lets findMetaDataIndexForUUID find the new entry and select it, which
     * also shows delete and load.
     */
    private void save(@Nullable String title)
    {
        final String uuid = UUID.randomUUID().toString();

        requestSaveCurrentState(uuid, title);
        mSaveAsButton.setVisibility(View.VISIBLE);
        new File(SavedPlanParser.CACHED_MAVLINK_FILE_PATH).delete();

        mAdapter.add(mDataCenter.getGeneralInfo().clone());
        setSelectedItemPosition(findMetaDataIndexForUUID(uuid));
    }

    /**
     * An empty or null uuid skips both the screenshot and the uuid change on the info. Product,
     * title and date are still updated, and saveCurrentState is still called with that uuid.
     */
    private void requestSaveCurrentState(@Nullable String uuid, @Nullable String title)
    {
        final SavedPlanGeneralInfo info = mDataCenter.getGeneralInfo();

        if (!TextUtils.isEmpty(uuid))
        {
            // If TEMP_SNAPSHOT cannot be decoded, mSnapshot stays null, no screenshot is written,
            // and the next save tries decoding again.
            if (mSnapshot == null)
            {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                mSnapshot = BitmapFactory.decodeFile(TEMP_SNAPSHOT, opt);
            }
            if (mSnapshot != null)
            {
                SnapshotSaver.save(mSnapshot, SavedPlanParser.getSavedPlanScreenshotFilePath(uuid));
                // After the screenshot file is written, the adapter's images are refreshed.
                mAdapter.forceUpdateBitmap();
            }

            info.setUuid(uuid);
        }

        info.setProduct(mProduct);
        info.setTitle(title);
        info.setDate(new Date());

        // Map info is applied only when the starting intent carried one; otherwise the data center
        // keeps its own.
        if (mMapInfo != null)
        {
            mDataCenter.setMapInfo(mMapInfo);
        }

        mDataCenter.saveCurrentState(uuid);
    }

    private void onDeleteClick()
    {
        showDeleteConfirmationDialog(getSelectedItemPosition());
    }

    /**
     * Does nothing when no cell is selected or the selected item or its uuid is null. Otherwise,
     * once the unsaved check passes, it returns RESULT_LOAD with the uuid and closes.
     */
    private void onLoadClick()
    {
        int selectedIndex = getSelectedItemPosition();
        if (selectedIndex >= 0)
        {
           final SavedPlanGeneralInfo item = mAdapter.getItem(selectedIndex);
            if (item != null)
            {
                final String uuid = item.getUuid();

                if (uuid != null)
                {
                    ActionToDoListener actionListener = new ActionToDoListener()
                    {
                        @Override
                        public void execute(@Nullable final String title)
                        {
                            Intent retVal = new Intent();
                            retVal.putExtra(KEY_EXTRA_UUID, item.getUuid());

                            MavlinkFileListActivity.this.setResult(RESULT_LOAD, retVal);
                            ActivityLifeCycle.onBackPressed(MavlinkFileListActivity.this);
                        }
                    };
                    checkUnsavedPlanBeforeExecute(actionListener);
                }
            }
        }
    }

    /**
     * Linear search that returns the first index whose uuid matches ignoring case. It returns -1
     * for a null uuid, a missing adapter, or no match.
     */
    private int findMetaDataIndexForUUID(@Nullable String uuid)
    {
        int retVal = -1;
        if ((uuid != null) && (mAdapter != null))
        {

            for (int i = 0; i < mAdapter.getCount(); i++)
            {
                if (uuid.equalsIgnoreCase(mAdapter.getItem(i).getUuid()))
                {

                    retVal = i;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Returns -1 when the adapter does not exist, the same value as no selection.
     */
    private int getSelectedItemPosition()
    {
        int retVal;

        if (mAdapter != null)
        {
            retVal = mAdapter.getSelectedPosition();
        }
        else
            {
            Log.e(TAG, "Adapter is null");
            retVal = -1;
        }

        return retVal;
    }

    /**
     * Any position other than -1 shows delete and load, and -1 hides them, so the buttons always
     * follow the selection set here.
     */
    private void setSelectedItemPosition(int position)
    {
        if (mAdapter != null)
        {
            mAdapter.setSelectedPosition(position);

            if (position != -1)
            {
                showRightButtons();
            }
            else
            {
                hideRightButtons();
            }
        }
        else
            {
            Log.e(TAG, "Adapter is null");
        }
    }

    private void hideRightButtons()
    {
        mDeleteButton.setVisibility(View.INVISIBLE);
        mLoadButton.setVisibility(View.INVISIBLE);
    }

    private void showRightButtons()
    {
        mDeleteButton.setVisibility(View.VISIBLE);
        mLoadButton.setVisibility(View.VISIBLE);
    }

    /**
     * The position is captured when the dialog is built. A negative position shows no dialog, and
     * Cancel only closes it.
     */
    private void showDeleteConfirmationDialog(final int selectedItemPosition)
    {
        if (selectedItemPosition >= 0)
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatLightDialogStyle);
            dialogBuilder.setTitle(R.string.delete);

            dialogBuilder.setNegativeButton(R.string.cancel, null);

            dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    SavedPlanGeneralInfo item = mAdapter.getItem(selectedItemPosition);

                    if (item != null)
                    {
                        final String uuid = item.getUuid();

                        if (uuid != null)
                        {
                            // The plan's folder is removed from disk recursively first; the entry
                            // is then removed from the list and the selection is cleared.
                            deleteFileOrFolder(new File(SavedPlanParser.SAVEPLAN_LIST_FOLDER, uuid));
                            mAdapter.remove(item);
                            mAdapter.notifyDataSetChanged();

                            hideRightButtons();
                            setSelectedItemPosition(-1);
                            // When the deleted plan is the working one, its uuid is cleared, so
                            // the next Save takes the null-uuid branch and asks for a new title.
                            if (uuid.equals(mDataCenter.getUuidInWorking()))
                            {
                                mDataCenter.getGeneralInfo().setUuid(null);
                            }
                        }
                    }
                }
            });

            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }



    /**
     * Depth-first delete: children go before their directory, since File.delete does not remove a
     * non-empty directory.
     */
    private void deleteFileOrFolder(@NonNull File fileOrDirectory)
    {
        if (fileOrDirectory.isDirectory())
        {
            for (File child : fileOrDirectory.listFiles())
            {
                deleteFileOrFolder(child);
            }
        }

        fileOrDirectory.delete();
    }

    /**
     * When the plan is saved, the action runs at once. Otherwise a three-way dialog appears.
     * Cancel does nothing, No runs the action without saving, and Yes saves first and then runs
     * it.
     */
    private void checkUnsavedPlanBeforeExecute(@NonNull final ActionToDoListener actionListener)
    {
        if (!mDataCenter.isPlanSaved())
        {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatLightDialogStyle);
            dialogBuilder.setTitle(R.string.plan_not_saved);

            dialogBuilder.setMessage(R.string.save_your_current_plan);

            dialogBuilder.setNeutralButton(R.string.cancel, null);

            dialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    actionListener.execute(null);
                }
            });


            dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // A plan whose working uuid is missing or not in the list has no saved entry,
                    // so a title must be asked for first; the pending action then runs only after
                    // that title dialog succeeds.
                    if (findMetaDataIndexForUUID(mDataCenter.getUuidInWorking()) == -1)
                    {
                        // Saves under a new random uuid and adds the entry without changing the
                        // grid selection.
                        ActionToDoListener saveActionListener = new ActionToDoListener()
                        {
                            @Override
                            public void execute(@Nullable final String title)
                            {
                                requestSaveCurrentState(UUID.randomUUID().toString(), title);
                                mSaveAsButton.setVisibility(View.VISIBLE);
                                new File(SavedPlanParser.CACHED_MAVLINK_FILE_PATH).delete();

                                mAdapter.add(mDataCenter.getGeneralInfo().clone());

                            }
                        };

                        getTitleBeforeExecute(saveActionListener, actionListener);
                    }
                    else
                    {
                        // The lookup is repeated here and guarded for -1 before the entry is used.
                        int metaDataIndex = findMetaDataIndexForUUID(mDataCenter.getUuidInWorking());
                        if (metaDataIndex != -1)
                        {
                            requestSaveCurrentState(mAdapter.getItem(metaDataIndex).getUuid(), mDataCenter.getGeneralInfo().getTitle());
                        }
                        mAdapter.notifyDataSetChanged();
                        // The working uuid is in the adapter here, so the plan is saved before the
                        // action runs.
                        actionListener.execute(null);
                    }

                }
            });

            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
        else
        {
            actionListener.execute(null);
        }
    }

    /**
     * The save callback receives the entered title, and the optional follow-up runs afterwards
     * with null. The dialog closes only after both have run.
     */
    private void getTitleBeforeExecute(@NonNull final ActionToDoListener saveActionListener, @Nullable final ActionToDoListener postActionListener)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatLightDialogStyle);

        dialogBuilder.setTitle(R.string.title_text);

        final EditText editText = new EditText(this);
        editText.setTextColor(ContextCompat.getColor(this, R.color.black));
        editText.setHint(getResources().getString(R.string.title_text));

        dialogBuilder.setNegativeButton(R.string.cancel, null);

        // A null listener here; the real handler is attached to the button after the dialog is
        // shown.
        dialogBuilder.setPositiveButton(R.string.ok, null);

        final AlertDialog dialog = dialogBuilder.create();

        View.OnClickListener onClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String title = editText.getText().toString();
                // An empty title does nothing at all, so the dialog stays open with no message.
                if (!TextUtils.isEmpty(title))
                {
                    boolean titleExists = false;

                    // Titles are checked against the plans on disk, not the adapter's list, using
                    // a case-sensitive equals. For example, if "Field A" exists, "Field A" is
                    // rejected with a toast, but "field a" is accepted.
                    List<SavedPlanGeneralInfo> savedPlanItems = SavedPlanParser.getAllSavedPlanGeneralInfos();

                    if (savedPlanItems != null)
                    {
                        for (SavedPlanGeneralInfo item : savedPlanItems)
                        {
                            if (title.equals(item.getTitle()))
                            {
                                titleExists = true;
                                break;
                            }
                        }
                    }

                    if (titleExists)
                    {
                        Toast.makeText(MavlinkFileListActivity.this.getBaseContext(), String.format(getString(R.string.plan_already_exist), title), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        saveActionListener.execute(title);
                        if (postActionListener != null)
                        {
                            postActionListener.execute(null);
                        }
                        dialog.dismiss();
                    }
                }
            }
        };

        // The text field is inset by DIALOG_CONTENT_PADDING pixels on each side.
        dialog.setView(editText, DIALOG_CONTENT_PADDING, DIALOG_CONTENT_PADDING, DIALOG_CONTENT_PADDING, DIALOG_CONTENT_PADDING);


        // The dialog must be shown first, because AlertDialog.getButton returns null until it is.
        dialog.show();
        // Replaces the default listener so the dialog stays open when the title is empty or already used
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(onClick);
    }



}
