/*
 * Holds the current piloting inputs and turns them into a PCMD command sent through the network
 * manager. Callers set roll, pitch, yaw and gaz through the input methods, which clamp to [-1, 1],
 * plus a heading and a command flag, then call sendControls. That method scales each axis to a
 * signed percentage, encodes the command into one reused ARCommand and queues it on the
 * non-acknowledged command buffer. Fields keep their values between sends until reset zeroes them.
 */
package com.renrinix.freeflight3.service.drone;

import android.util.Log;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_GENERATOR_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCommand;
import com.renrinix.arsdk.arnetwork.ARNETWORK_ERROR_ENUM;
import com.renrinix.arsdk.arnetwork.ARNetworkManager;

public class ControlData
{
  private static final String TAG = ControlData.class.getSimpleName();
  private ARCommand m_controlsCMD;
  public ARNetworkManager m_networkManager;

  public byte m_commandFlag;
  public float m_yaw;
  public float m_gaz;
  public float m_roll;
  public float m_pitch;
  public float m_heading;

  boolean navdata_connected;

  public ControlData(ARNetworkManager networkManager)
  {
    m_networkManager = networkManager;
    // Created once and re-encoded in place by every sendControls call.
    m_controlsCMD = new ARCommand(256);
    reset();
    navdata_connected = false;
    Log.d(TAG, "initControlData [OK]");
  }

  public void reset()
  {
    m_commandFlag = 0;
    m_yaw =  0;
    m_gaz = 0;
    m_roll = 0;
    m_pitch = 0;
    m_heading = 0;
  }

  /**
   * Values inside [-1, 1] are kept; anything below is stored as -1 and anything above as 1, e.g.
   * 1.7 becomes 1. Gaz and roll follow the same rule.
   */
  void inputYaw(float percent)
  {
    if ((-1 <= percent) && (percent <= 1))
    {
      m_yaw = percent;
    }
    else if (-1 > percent)
    {
      m_yaw = -1;
    }
    else
    {
      m_yaw = 1;
    }
  }
  void inputGaz(float percent){
    if ((-1 <= percent) && (percent <= 1)){
      m_gaz = percent;
    }
    else if (-1 > percent){
      m_gaz = -1;
    }
    else{
      m_gaz = 1;
    }
  }

  // pitch is sent with inverted sign
  void inputPitch(float percent){
    // The sign flips after clamping, e.g. 0.4 stores -0.4 and 2 stores -1.
    if ((-1 <= percent) && (percent <= 1)){
      m_pitch = -percent;
    }
    else if (-1 > percent){
      m_pitch = 1;
    }
    else{
      m_pitch = -1;
    }
  }

  void inputRoll(float percent){
    if ((-1 <= percent) && (percent <= 1)){
      m_roll = percent;
    }
    else if (-1 > percent){
      m_roll = -1;
    }
    else{
      m_roll = 1;
    }
  }

  public void setCommandFlag(boolean flag){
    if (flag)
      m_commandFlag = 1;
    else
      m_commandFlag = 0;
  }

  // maps a heading in degrees to [-1, 1]
  public void inputHeading(float h){
    // Angles above 180 are shifted down by 360 once before dividing, e.g. 270 becomes -90 and then
    // -0.5, while 90 gives 0.5; negative inputs are only divided.
    m_heading = h;
    if (m_heading > 180)
      m_heading-=360;

    m_heading/=180;
  }

  public void sendControls(){
    // Each axis is scaled by 100 and truncated through int, so a clamped -0.5 is sent as byte -50
    // and values stay within -100..100.
    ARCOMMANDS_GENERATOR_ERROR_ENUM val = m_controlsCMD.setARDrone3PilotingPCMD(
                                                        m_commandFlag,
                                                       (byte)(int)(m_roll*100),
                                                       (byte)(int)(m_pitch*100),
                                                       (byte)(int)(m_yaw*100),
                                                       (byte)(int)(m_gaz*100),
                                                       m_heading);

    if (val == ARCOMMANDS_GENERATOR_ERROR_ENUM.ARCOMMANDS_GENERATOR_OK)
    {
      // ID 10 is the buffer ARNetworkConfig sets up with one cell, overwriting on and a 20 ms send
      // period; a failed send is only logged.
      ARNETWORK_ERROR_ENUM error = m_networkManager.sendData(ARNetworkConfig.__CD_NONACK_COMMANDS_ID, m_controlsCMD, null, true);
      if (error != ARNETWORK_ERROR_ENUM.ARNETWORK_OK)
      {
        Log.d(TAG, "controls command sending error: " + error);
      }
    }
    else{
      Log.e(TAG, "Controls command setting error : " + val);
    }
  }
}
