// Stand-in for the SDK's academy client: it signs the pilot in on the academy web service with a
// user name and password and reads and writes the pilot's profile there. The service is found
// through the same setting, and default address, as the app's academy client (system property
// freeflight.academy.url); its replacement on this machine is webstubs.AccountServer with its
// AcademyRoutes: sign-in by the form of /login, which answers with the session token, then
// /api4/profile with that token.
package com.renrinix.arsdk.aracademy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthGetProfileListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthSetProfileListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyConnectionListener;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyException;
import com.renrinix.freeflight.core.academy.model.ARAcademyProfile;
import com.renrinix.freeflight.core.academy.utils.DateDeserializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ARAcademyManager
{
    private static final String ACADEMY_URL_PROPERTY = "freeflight.academy.url";
    private static final String ACADEMY_URL = "https://academy.example";
    private static final Pattern SESSION_TOKEN = Pattern.compile("[?&]apcToken=([^&]+)");

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();
    private volatile String userName;
    private volatile String sessionToken;

    public void asyncConnect(final String username, final String password, final ARAcademyConnectionListener listener)
            throws ARAcademyException
    {
        if (username == null || password == null || listener == null)
        {
            throw new ARAcademyException(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_BAD_PARAMETER);
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ARACADEMY_ERROR_ENUM error;
                try
                {
                    String form = "email=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
                    HttpURLConnection connection = open("/login", "POST");
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    write(connection, form);
                    String location = connection.getHeaderField("Location");
                    Matcher matcher = SESSION_TOKEN.matcher(location == null ? "" : location);
                    if (connection.getResponseCode() / 100 == 3 && matcher.find())
                    {
                        sessionToken = matcher.group(1);
                        userName = username;
                        error = ARACADEMY_ERROR_ENUM.ARACADEMY_OK;
                    }
                    else
                    {
                        error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_AUTHENTICATION;
                    }
                    connection.disconnect();
                }
                catch (IOException e)
                {
                    error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_CONNECTION;
                }
                listener.onConnectionResponse(error);
            }
        }).start();
    }

    public boolean isConnected()
    {
        return sessionToken != null;
    }

    public String GetUserName() throws ARAcademyException
    {
        checkConnected();
        return userName;
    }

    public void asyncAuthGetProfile(final ARAcademyAuthGetProfileListener listener) throws ARAcademyException
    {
        checkConnected();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ARACADEMY_ERROR_ENUM error;
                ARAcademyProfile profile = null;
                try
                {
                    HttpURLConnection connection = open("/api4/profile", "GET");
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK)
                    {
                        profile = gson.fromJson(read(connection.getInputStream()), ARAcademyProfile.class);
                        error = ARACADEMY_ERROR_ENUM.ARACADEMY_OK;
                    }
                    else
                    {
                        error = errorOf(code);
                    }
                    connection.disconnect();
                }
                catch (JsonParseException e)
                {
                    error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_MANAGER_JSON_PARSSING;
                }
                catch (IOException e)
                {
                    error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_CONNECTION;
                }
                if (listener != null)
                {
                    listener.onAuthGetProfileResponse(error, profile);
                }
            }
        }).start();
    }

    /** Sends the new profile; the old one is the profile it replaces, as last read. */
    public void asyncAuthSetProfile(final ARAcademyProfile newProfile, final ARAcademyProfile oldProfile,
                                    final ARAcademyAuthSetProfileListener listener) throws ARAcademyException
    {
        checkConnected();
        if (newProfile == null)
        {
            throw new ARAcademyException(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_BAD_PARAMETER);
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ARACADEMY_ERROR_ENUM error;
                try
                {
                    HttpURLConnection connection = open("/api4/profile", "PUT");
                    connection.setRequestProperty("Content-Type", "application/json");
                    write(connection, gson.toJson(newProfile));
                    int code = connection.getResponseCode();
                    error = (code / 100 == 2) ? ARACADEMY_ERROR_ENUM.ARACADEMY_OK : errorOf(code);
                    connection.disconnect();
                }
                catch (IOException e)
                {
                    error = ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_CONNECTION;
                }
                if (listener != null)
                {
                    listener.onAuthSetProfileResponse(error);
                }
            }
        }).start();
    }

    private void checkConnected() throws ARAcademyException
    {
        if (sessionToken == null)
        {
            throw new ARAcademyException(ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_MANAGER_AUTHENTICATION);
        }
    }

    private static ARACADEMY_ERROR_ENUM errorOf(int httpCode)
    {
        switch (httpCode)
        {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_FORBIDDEN:
                return ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_AUTHENTICATION;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_BAD_REQUEST;
            default:
                return ARACADEMY_ERROR_ENUM.ARACADEMY_ERROR_REQUEST_HTTP_CODE;
        }
    }

    private HttpURLConnection open(String path, String method) throws IOException
    {
        String base = System.getProperty(ACADEMY_URL_PROPERTY, ACADEMY_URL);
        if (base.endsWith("/"))
        {
            base = base.substring(0, base.length() - 1);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        if (sessionToken != null)
        {
            connection.setRequestProperty("Authentication", "Bearer " + sessionToken);
        }
        return connection;
    }

    private static void write(HttpURLConnection connection, String body) throws IOException
    {
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        try
        {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        finally
        {
            out.close();
        }
    }

    private static String read(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                bytes.write(buffer, 0, count);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
        finally
        {
            in.close();
        }
    }
}
