// Stand-in for the drone SDK's local media library: the media of each project (a product name) kept
// in <external storage>/ARSDKMedias/<project>/, indexed with the metadata the gallery reads (name,
// date, run date and uuid from a photo's EXIF description or a video's pvat atom, else from the
// file). New media are added by addMedia, which tells it with a local broadcast.
package com.renrinix.arsdk.armedia;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ARMediaManager
{
    static final String MEDIA_FOLDER = "ARSDKMedias";
    static final String NOTIFICATION_DICTIONARY = "ARMediaManagerNotificationDictionary";
    static final String NOTIFICATION_IS_INIT_KEY = "ARMediaManagerNotificationDictionaryIsInitKey";
    static final String NOTIFICATION_UPDATING_KEY = "ARMediaManagerNotificationDictionaryUpdatingKey";
    static final String NOTIFICATION_UPDATED_KEY = "ARMediaManagerNotificationDictionaryUpdatedKey";
    static final String NOTIFICATION_MEDIA_ADDED_KEY = "ARMediaManagerNotificationDictionaryMediaAddedKey";

    private static final Pattern DATE_IN_NAME = Pattern.compile("\\d{4}-\\d{2}-\\d{2}T\\d{6}[+-]\\d{4}");
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HHmmssZ";

    /** The local media folder, ending with a separator; a project's media go in its subfolder. */
    public static final String LOCAL_MEDIA_MASS_STORAGE_PATH =
            new File(Environment.getExternalStorageDirectory(), MEDIA_FOLDER).getAbsolutePath() + File.separator;

    private static ARMediaManager instance;

    private final Context context;
    private final List<String> projectIDs = new ArrayList<String>();
    private final Map<String, Object> projects = new HashMap<String, Object>();
    private boolean isUpdate;

    private ARMediaManager(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static synchronized ARMediaManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ARMediaManager(context);
        }
        return instance;
    }

    public synchronized void initWithProjectIDs(ArrayList<String> projectIDs)
    {
        this.projectIDs.clear();
        for (String project : projectIDs)
        {
            if (project != null && !project.isEmpty())
            {
                this.projectIDs.add(project);
            }
        }
        isUpdate = false;
        Intent intent = new Intent(NOTIFICATION_DICTIONARY);
        intent.putExtra(NOTIFICATION_IS_INIT_KEY, true);
        broadcast(intent);
    }

    /** Reads the media folders of every project again. */
    public synchronized void update()
    {
        projects.clear();
        for (int i = 0; i < projectIDs.size(); i++)
        {
            String project = projectIDs.get(i);
            HashMap<String, ARMediaObject> medias = new HashMap<String, ARMediaObject>();
            File[] files = new File(mediaRoot(), project).listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    if (file.isFile() && !file.getName().startsWith(".") && !file.getName().endsWith(".part"))
                    {
                        ARMediaObject media = mediaObjectOf(project, file);
                        medias.put(media.filePath, media);
                    }
                }
            }
            projects.put(project, medias);
            Intent updating = new Intent(NOTIFICATION_DICTIONARY);
            updating.putExtra(NOTIFICATION_UPDATING_KEY, (double) (i + 1) / projectIDs.size());
            broadcast(updating);
        }
        isUpdate = true;
        Intent updated = new Intent(NOTIFICATION_DICTIONARY);
        updated.putExtra(NOTIFICATION_UPDATED_KEY, true);
        broadcast(updated);
    }

    public synchronized boolean isUpdate()
    {
        return isUpdate;
    }

    /**
     * The media of a project, or of every project when projectID is null: project -> (file path
     * relative to the external storage -> media object).
     */
    public synchronized HashMap<String, Object> retrieveProjectsDictionary(String projectID)
    {
        HashMap<String, Object> result = new HashMap<String, Object>();
        for (Map.Entry<String, Object> project : projects.entrySet())
        {
            if (projectID == null || projectID.equals(project.getKey()))
            {
                result.put(project.getKey(), new HashMap<String, ARMediaObject>((Map<String, ARMediaObject>) project.getValue()));
            }
        }
        return result;
    }

    /**
     * Puts a media file in the library: in the project folder its parent folder names, or the
     * project its name starts with (a copy when it lies elsewhere). False when no project fits or
     * the copy fails.
     */
    public synchronized boolean addMedia(File file)
    {
        if (file == null || !file.isFile())
        {
            return false;
        }
        String project = projectOf(file);
        if (project == null)
        {
            return false;
        }
        File folder = new File(mediaRoot(), project);
        File target = new File(folder, file.getName());
        try
        {
            if (!target.getCanonicalFile().equals(file.getCanonicalFile()))
            {
                folder.mkdirs();
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        catch (IOException e)
        {
            return false;
        }
        ARMediaObject media = mediaObjectOf(project, target);
        Object medias = projects.get(project);
        if (medias == null)
        {
            medias = new HashMap<String, ARMediaObject>();
            projects.put(project, medias);
        }
        ((Map<String, ARMediaObject>) medias).put(media.filePath, media);
        Intent intent = new Intent(NOTIFICATION_DICTIONARY);
        intent.putExtra(NOTIFICATION_MEDIA_ADDED_KEY, target.getAbsolutePath());
        broadcast(intent);
        return true;
    }

    private String projectOf(File file)
    {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && projectIDs.contains(parent.getName()))
        {
            return parent.getName();
        }
        for (String project : projectIDs)
        {
            if (file.getName().startsWith(project.replace(' ', '_')))
            {
                return project;
            }
        }
        return null;
    }

    private static File mediaRoot()
    {
        return new File(Environment.getExternalStorageDirectory(), MEDIA_FOLDER);
    }

    private ARMediaObject mediaObjectOf(String project, File file)
    {
        ARMediaObject media = new ARMediaObject();
        media.name = file.getName();
        media.filePath = MEDIA_FOLDER + File.separator + project + File.separator + file.getName();
        media.size = file.length();
        media.mediaType = ARMediaObject.mediaTypeOf(file.getName());
        media.product = com.renrinix.arsdk.ardiscovery.ARDiscoveryService.getProductFromName(project);
        media.productId = String.valueOf(com.renrinix.arsdk.ardiscovery.ARDiscoveryService.getProductID(media.product));
        JSONObject metadata = readMetadata(file, media.mediaType);
        if (metadata != null)
        {
            media.date = metadata.optString("media_date", null);
            media.runDate = metadata.optString("run_date", null);
            media.uuid = metadata.optString("uuid", null);
        }
        if (media.date == null)
        {
            Matcher date = DATE_IN_NAME.matcher(file.getName());
            media.date = date.find() ? date.group() : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(file.lastModified()));
        }
        if (media.uuid == null)
        {
            media.uuid = UUID.nameUUIDFromBytes(file.getName().getBytes(StandardCharsets.UTF_8)).toString();
        }
        return media;
    }

    private static JSONObject readMetadata(File file, MEDIA_TYPE_ENUM type)
    {
        String description = null;
        if (type == MEDIA_TYPE_ENUM.MEDIA_TYPE_VIDEO)
        {
            description = ARMediaVideoAtoms.getPvat(file.getAbsolutePath());
        }
        else
        {
            try
            {
                description = new Exif2Interface(file.getAbsolutePath()).getAttribute(Exif2Interface.Tag.IMAGE_DESCRIPTION);
            }
            catch (IOException e)
            {
                description = null;
            }
        }
        try
        {
            return description == null ? null : new JSONObject(description);
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    private void broadcast(Intent intent)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
