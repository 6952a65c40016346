package com.dranoto.mvdronecomposer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dranoto.mvdronecomposer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String RELEASE_TIMESTAMP = "20180125_1044AM";
  public static final String[] STYLE_RESOURCE_LIST = new String[68];
  static {
    STYLE_RESOURCE_LIST[0] = "dranoto/styles/blinds/img_data_bg.png";
    STYLE_RESOURCE_LIST[1] = "dranoto/styles/blinds/img_datetime_bg.png";
    STYLE_RESOURCE_LIST[2] = "dranoto/styles/blinds/img_location_bg.png";
    STYLE_RESOURCE_LIST[3] = "dranoto/styles/blinds/img_mapbg.png";
    STYLE_RESOURCE_LIST[4] = "dranoto/styles/cardwipe/img_databg_1.png";
    STYLE_RESOURCE_LIST[5] = "dranoto/styles/cardwipe/img_databg_2.png";
    STYLE_RESOURCE_LIST[6] = "dranoto/styles/cardwipe/img_databg_3.png";
    STYLE_RESOURCE_LIST[7] = "dranoto/styles/cardwipe/img_databg_4.png";
    STYLE_RESOURCE_LIST[8] = "dranoto/styles/cardwipe/img_locationmark.png";
    STYLE_RESOURCE_LIST[9] = "dranoto/styles/cardwipe/img_map_bg.png";
    STYLE_RESOURCE_LIST[10] = "dranoto/styles/cardwipe/img_map_outline.png";
    STYLE_RESOURCE_LIST[11] = "dranoto/styles/credits/credits.mp4";
    STYLE_RESOURCE_LIST[12] = "dranoto/styles/diagonal/box_white.png";
    STYLE_RESOURCE_LIST[13] = "dranoto/styles/diagonal/imgbg_altitude.png";
    STYLE_RESOURCE_LIST[14] = "dranoto/styles/diagonal/imgbg_altitude_shadow.png";
    STYLE_RESOURCE_LIST[15] = "dranoto/styles/diagonal/imgbg_inner_ring.png";
    STYLE_RESOURCE_LIST[16] = "dranoto/styles/diagonal/imgbg_location.png";
    STYLE_RESOURCE_LIST[17] = "dranoto/styles/diagonal/imgbg_outer_ring.png";
    STYLE_RESOURCE_LIST[18] = "dranoto/styles/diagonal/imgbg_speed.png";
    STYLE_RESOURCE_LIST[19] = "dranoto/styles/diagonal/imgbg_speed_shadow.png";
    STYLE_RESOURCE_LIST[20] = "dranoto/styles/diagonal/imgbg_subinfo.png";
    STYLE_RESOURCE_LIST[21] = "dranoto/styles/diagonal/img_flight_data_bg.png";
    STYLE_RESOURCE_LIST[22] = "dranoto/styles/diagonal/img_line_bottom.png";
    STYLE_RESOURCE_LIST[23] = "dranoto/styles/diagonal/img_line_diagonal.png";
    STYLE_RESOURCE_LIST[24] = "dranoto/styles/diagonal/img_line_vertical.png";
    STYLE_RESOURCE_LIST[25] = "dranoto/styles/diagonal/img_location_bg.png";
    STYLE_RESOURCE_LIST[26] = "dranoto/styles/diagonal/img_map_trace_inner_ring.png";
    STYLE_RESOURCE_LIST[27] = "dranoto/styles/diagonal/img_map_trace_outer_ring.png";
    STYLE_RESOURCE_LIST[28] = "dranoto/styles/diagonal/img_max_altitude_bg.png";
    STYLE_RESOURCE_LIST[29] = "dranoto/styles/diagonal/img_max_altitude_shadow.png";
    STYLE_RESOURCE_LIST[30] = "dranoto/styles/diagonal/img_max_speed_bg.png";
    STYLE_RESOURCE_LIST[31] = "dranoto/styles/diagonal/img_max_speed_shadow.png";
    STYLE_RESOURCE_LIST[32] = "dranoto/styles/diagonal/line_bottom.png";
    STYLE_RESOURCE_LIST[33] = "dranoto/styles/diagonal/line_diagonal.png";
    STYLE_RESOURCE_LIST[34] = "dranoto/styles/diagonal/line_vertical.png";
    STYLE_RESOURCE_LIST[35] = "dranoto/styles/diagonal/pin_a.png";
    STYLE_RESOURCE_LIST[36] = "dranoto/styles/diagonal/pin_b.png";
    STYLE_RESOURCE_LIST[37] = "dranoto/styles/ellipse/digital.ttf";
    STYLE_RESOURCE_LIST[38] = "dranoto/styles/ellipse/img_circle_bg_01.png";
    STYLE_RESOURCE_LIST[39] = "dranoto/styles/ellipse/img_circle_bg_02.png";
    STYLE_RESOURCE_LIST[40] = "dranoto/styles/ellipse/img_location_bg.png";
    STYLE_RESOURCE_LIST[41] = "dranoto/styles/lowerthird/bg_data_black.png";
    STYLE_RESOURCE_LIST[42] = "dranoto/styles/lowerthird/bg_data_yellow.png";
    STYLE_RESOURCE_LIST[43] = "dranoto/styles/lowerthird/bg_location.png";
    STYLE_RESOURCE_LIST[44] = "dranoto/styles/quadrant/bottom_panel_databg.png";
    STYLE_RESOURCE_LIST[45] = "dranoto/styles/quadrant/bottom_panel_mapbg.png";
    STYLE_RESOURCE_LIST[46] = "dranoto/styles/quadrant/icn_position.png";
    STYLE_RESOURCE_LIST[47] = "dranoto/styles/quadrant/pin_a.png";
    STYLE_RESOURCE_LIST[48] = "dranoto/styles/quadrant/pin_b.png";
    STYLE_RESOURCE_LIST[49] = "dranoto/styles/quadrant/rajdhani_medium.ttf";
    STYLE_RESOURCE_LIST[50] = "dranoto/styles/quadrant/rajdhani_semibold.ttf";
    STYLE_RESOURCE_LIST[51] = "dranoto/styles/redribbon/img_mapbg.png";
    STYLE_RESOURCE_LIST[52] = "dranoto/styles/redribbon/img_ribbon.png";
    STYLE_RESOURCE_LIST[53] = "dranoto/styles/simple/img_line.png";
    STYLE_RESOURCE_LIST[54] = "dranoto/styles/simple/img_line2.png";
    STYLE_RESOURCE_LIST[55] = "dranoto/styles/simple/img_map_ellipse.png";
    STYLE_RESOURCE_LIST[56] = "dranoto/styles/simple/img_map_ring.png";
    STYLE_RESOURCE_LIST[57] = "dranoto/styles/travelogue/img_intro_01.png";
    STYLE_RESOURCE_LIST[58] = "dranoto/styles/travelogue/img_intro_02.png";
    STYLE_RESOURCE_LIST[59] = "dranoto/styles/travelogue/img_outro_01.png";
    STYLE_RESOURCE_LIST[60] = "dranoto/styles/travelogue/img_outro_02.png";
    STYLE_RESOURCE_LIST[61] = "dranoto/styles/travelogue/marcellussc_regular.ttf";
    STYLE_RESOURCE_LIST[62] = "dranoto/styles/travelogue/pathwaygothicone_regular.ttf";
    STYLE_RESOURCE_LIST[63] = "dranoto/styles/watermark/watermark_bebop.png";
    STYLE_RESOURCE_LIST[64] = "dranoto/styles/watermark/watermark_bebop2.png";
    STYLE_RESOURCE_LIST[65] = "dranoto/styles/wipeout/img_line.png";
    STYLE_RESOURCE_LIST[66] = "dranoto/styles/wipeout/img_side_bar.png";
    STYLE_RESOURCE_LIST[67] = "dranoto/styles/wipeout/pathwaygothicone_regular.ttf";
  }
}
