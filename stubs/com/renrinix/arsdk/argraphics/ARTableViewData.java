// Stand-in for the SDK widget kit's table row data.
package com.renrinix.arsdk.argraphics;

public interface ARTableViewData
{
    String getName();

    boolean shouldBeDisplayed();

    boolean isDevice();
}
