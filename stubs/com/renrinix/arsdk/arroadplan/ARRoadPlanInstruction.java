// Stand-in for the drone SDK's road plan instruction: one step of a road plan script, a name and
// its arguments.
package com.renrinix.arsdk.arroadplan;

import java.util.ArrayList;

public class ARRoadPlanInstruction
{
    private final String name;
    private final ArrayList<String> arguments;

    public ARRoadPlanInstruction(String name, ArrayList<String> arguments)
    {
        this.name = name;
        this.arguments = arguments == null ? new ArrayList<String>() : arguments;
    }

    public String getName()
    {
        return name;
    }

    public ArrayList<String> getArguments()
    {
        return arguments;
    }
}
