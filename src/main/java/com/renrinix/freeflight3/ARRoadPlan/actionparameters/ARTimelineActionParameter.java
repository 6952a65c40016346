/*
 * Base for timeline action parameters: each holds a name and a theme, builds its own TableRow
 * editor, and moves its value in and out through TimelineActionValue objects. setValueUpdated
 * calls the subclass refresh so the editor shows the stored fields again. The layout helpers give
 * both row cells wrap-content width and a height of 100 pixels.
 */
package com.renrinix.freeflight3.ARRoadPlan.actionparameters;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TableRow;

import com.renrinix.arsdk.argraphics.ARTheme;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;

public abstract class ARTimelineActionParameter implements Parcelable
{
    /*
     * Class fields
     */
    protected static final int DEFAULT_MARGIN_TOP          = 10;
    protected static final int DEFAULT_MARGIN_BOTTOM       = 10;
    protected static final int DEFAULT_LABEL_MARGIN_LEFT   = 20;
    protected static final int DEFAULT_HEIGHT_ELEMENT      = 100;
    protected static final int DEFAULT_WEIGHT_LEFT_ELEMENT = 1;
    protected static final int DEFAULT_WEIGHT_RIGHT_ELEMENT= 2;
    private String             name;
    private ARTheme            theme = new ARTheme();

    /*
     * The View
     */
    public abstract TableRow getView ();
    
    public abstract void initView ();
    
    /*
     * Methods to get and set action value
     */
    public abstract TimelineActionValue<?> getActionValue ();
    
    public abstract void setActionValue (TimelineActionValue<?> value);

    public abstract void refresh ();

    // Methods fill the field values into the view
    public void setValueUpdated()
    {
        refresh();
    }

    // Getters and Setters
    public String getName ()
    {
        return name;
    }
    
    public void setName (String name)
    {
        this.name = name;
    }
    
    public ARTheme getARTheme ()
    {
        // Returns the theme object itself, so changes to it reach the views that were given it in
        // refresh.
        return this.theme;
    }
    
    public void setARTheme (ARTheme theme)
    {
        this.theme  = theme;
    }

    // Utils methods 
    protected TableRow.LayoutParams getDefaultTitleLayoutParams ()
    {
        // setMargins takes left, top, right, bottom, so the title gets a 20-pixel gap on its right
        // before the value cell.
        TableRow.LayoutParams retLayout = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, DEFAULT_HEIGHT_ELEMENT);

        retLayout.setMargins(0, DEFAULT_MARGIN_TOP, DEFAULT_LABEL_MARGIN_LEFT, DEFAULT_MARGIN_BOTTOM);

        return retLayout;
    }

    protected TableRow.LayoutParams getDefaultValueLayoutParams ()
    {
        TableRow.LayoutParams retLayout = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, DEFAULT_HEIGHT_ELEMENT);

        retLayout.setMargins(0, DEFAULT_MARGIN_TOP, 0, DEFAULT_MARGIN_BOTTOM);

        return retLayout;
    }
    
    /*
     * Contructor
     */
    public ARTimelineActionParameter ()
    {
        // Only the default theme object is changed; a later setARTheme replaces it and drops this
        // black text.
        this.theme.getColorSetNormal().setTextColor(Color.BLACK);
    }

    /*
     * Parcelable
     */
    @Override
    public int describeContents ()
    {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags)
    {
        // The name is written before the theme; any reader must take them in the same order.
        dest.writeString(name);
        dest.writeParcelable(theme, flags);
    }

}
