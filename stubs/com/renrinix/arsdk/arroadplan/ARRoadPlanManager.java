// Stand-in for the drone SDK's road plan script codec: writes a road plan (its metadata and
// instructions) as a JSON script and reads the instructions back.
package com.renrinix.arsdk.arroadplan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ARRoadPlanManager
{
    private final ArrayList<ARRoadPlanInstruction> instructions = new ArrayList<ARRoadPlanInstruction>();

    public String buildString_JSSTree(String uuid, String name, int version, String product, int lastModified,
                                      ArrayList<ARRoadPlanInstruction> instructionList)
    {
        try
        {
            JSONArray list = new JSONArray();
            if (instructionList != null)
            {
                for (ARRoadPlanInstruction instruction : instructionList)
                {
                    list.put(new JSONObject().put("name", instruction.getName())
                            .put("arguments", new JSONArray(instruction.getArguments())));
                }
            }
            return new JSONObject().put("uuid", uuid).put("name", name).put("version", version).put("product", product)
                    .put("lastModified", lastModified).put("instructions", list).toString();
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    /** Reads the instructions of a script; a script that can't be read leaves no instruction. */
    public void buildFromString_JSSTree(String script)
    {
        instructions.clear();
        try
        {
            JSONArray list = new JSONObject(script).getJSONArray("instructions");
            for (int i = 0; i < list.length(); i++)
            {
                JSONObject item = list.getJSONObject(i);
                JSONArray args = item.optJSONArray("arguments");
                ArrayList<String> arguments = new ArrayList<String>();
                for (int j = 0; args != null && j < args.length(); j++)
                {
                    arguments.add(args.getString(j));
                }
                instructions.add(new ARRoadPlanInstruction(item.getString("name"), arguments));
            }
        }
        catch (JSONException | NullPointerException e)
        {
            instructions.clear();
        }
    }

    public ArrayList<ARRoadPlanInstruction> getARRoadPlanInstructions()
    {
        return new ArrayList<ARRoadPlanInstruction>(instructions);
    }
}
