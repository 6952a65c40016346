package com.renrinix.freeflight3.ARRoadPlan.utils;

import android.util.Log;

import com.renrinix.arsdk.arroadplan.ARRoadPlanInstruction;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPAnimation;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPJump;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPLed;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPPosture;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPRecord;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPSpeed;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPStraight;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPTakePicture;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPTurn;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPWait;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValue;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueBoolean;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueFloat;
import com.renrinix.freeflight3.ARRoadPlan.actionvalue.TimelineActionValueString;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the timeline of a road plan into the instructions of its script and back. Each action is
 * one instruction, named after its kind, whose arguments are the action's values in the order of
 * its parameters.
 */
public class Utils
{
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Insertion order fixes which name getInstructionName finds first. A second put under the same
     * name replaces the first.
     */
    private static final Map<String, Class<? extends ARTimelineAction>> ACTIONS = new LinkedHashMap<String, Class<? extends ARTimelineAction>>();

    static
    {
        ACTIONS.put(TimelineActionRPStraight.INSTRUCTION, TimelineActionRPStraight.class);
        ACTIONS.put(TimelineActionRPTurn.INSTRUCTION, TimelineActionRPTurn.class);
        ACTIONS.put(TimelineActionRPSpeed.INSTRUCTION, TimelineActionRPSpeed.class);
        ACTIONS.put(TimelineActionRPWait.INSTRUCTION, TimelineActionRPWait.class);
        ACTIONS.put(TimelineActionRPTakePicture.INSTRUCTION, TimelineActionRPTakePicture.class);
        ACTIONS.put(TimelineActionRPRecord.INSTRUCTION, TimelineActionRPRecord.class);
        ACTIONS.put(TimelineActionRPPosture.INSTRUCTION, TimelineActionRPPosture.class);
        ACTIONS.put(TimelineActionRPJump.INSTRUCTION, TimelineActionRPJump.class);
        ACTIONS.put(TimelineActionRPLed.INSTRUCTION, TimelineActionRPLed.class);
        ACTIONS.put(TimelineActionRPAnimation.INSTRUCTION, TimelineActionRPAnimation.class);
    }

    /** The instructions of the actions, in order; none for a null list. */
    public static ArrayList<ARRoadPlanInstruction> getARRoadPlanInstructionList(ArrayList<ARTimelineAction> timelineActionList)
    {
        ArrayList<ARRoadPlanInstruction> instructionList = new ArrayList<ARRoadPlanInstruction>();
        if (timelineActionList != null)
        {
            for (ARTimelineAction action : timelineActionList)
            {
                // Matches the exact class, so a subclass of a listed kind has no instruction name.
                String name = getInstructionName(action);
                if (name != null)
                {
                    ArrayList<String> arguments = new ArrayList<String>();
                    for (TimelineActionValue<?> value : action.getValues())
                    {
                        // Each value becomes its text form, and a null value becomes "null".
                        arguments.add(String.valueOf(value.getValue()));
                    }
                    instructionList.add(new ARRoadPlanInstruction(name, arguments));
                }
                else
                {
                    // The action is logged and left out, so the script has fewer instructions than
                    // the timeline.
                    Log.e(TAG, "No instruction for the action " + action.getName());
                }
            }
        }
        return instructionList;
    }

    /**
     * The actions of the instructions, in order. An instruction of no known kind is left out; an
     * argument that is missing or can't be read leaves its value at the action's default.
     */
    public static ArrayList<ARTimelineAction> getTimeLineActionList(ArrayList<ARRoadPlanInstruction> instructionList)
    {
        ArrayList<ARTimelineAction> timelineActionList = new ArrayList<ARTimelineAction>();
        // Unlike the other direction, a null list is not accepted here.
        for (ARRoadPlanInstruction instruction : instructionList)
        {
            Class<? extends ARTimelineAction> actionClass = ACTIONS.get(instruction.getName());
            if (actionClass == null)
            {
                Log.e(TAG, "Unknown instruction " + instruction.getName());
                continue;
            }
            try
            {
                // Needs a public no-argument constructor. The new action's values are its kind's
                // defaults, and they decide how many arguments are read.
                ARTimelineAction action = actionClass.newInstance();
                List<String> arguments = instruction.getArguments();
                ArrayList<TimelineActionValue<?>> values = new ArrayList<TimelineActionValue<?>>();
                // The action's own value count rules. An action with 2 values given 3 arguments
                // drops the third; given 1, its second keeps the default.
                for (int i = 0; i < action.getValues().size(); i++)
                {
                    TimelineActionValue<?> defaultValue = action.getValues().get(i);
                    values.add((i < arguments.size()) ? readValue(defaultValue, arguments.get(i)) : defaultValue);
                }
                action.setValues(values);
                timelineActionList.add(action);
            }
            catch (ReflectiveOperationException e)
            {
                Log.e(TAG, "Can't make the action of " + instruction.getName(), e);
            }
        }
        return timelineActionList;
    }

    private static String getInstructionName(ARTimelineAction action)
    {
        for (Map.Entry<String, Class<? extends ARTimelineAction>> entry : ACTIONS.entrySet())
        {
            if (entry.getValue() == action.getClass())
            {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The argument read as a value of the default value's kind; the default when it can't be read. */
    private static TimelineActionValue<?> readValue(TimelineActionValue<?> defaultValue, String argument)
    {
        try
        {
            if (defaultValue instanceof TimelineActionValueFloat)
            {
                // The unit always comes from the default value, never from the script.
                return new TimelineActionValueFloat(Float.parseFloat(argument), defaultValue.getUnit());
            }
            if (defaultValue instanceof TimelineActionValueBoolean)
            {
                // parseBoolean never throws. Any text other than "true", in any case, reads as
                // false.
                return new TimelineActionValueBoolean(Boolean.parseBoolean(argument), defaultValue.getUnit());
            }
            // Any other kind is kept as the raw text.
            return new TimelineActionValueString(argument, defaultValue.getUnit());
        }
        catch (NumberFormatException e)
        {
            Log.e(TAG, "Bad argument " + argument);
            // An unreadable number falls back to the default, so one bad argument does not drop
            // the whole action.
            return defaultValue;
        }
    }
}
