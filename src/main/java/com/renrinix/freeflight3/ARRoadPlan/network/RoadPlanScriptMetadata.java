package com.renrinix.freeflight3.ARRoadPlan.network;

/**
 * What is known of one road plan script besides its instructions: its uuid and name, the version
 * and product it was made for, when it was first created and last modified (seconds since the
 * epoch), and the zoom and offsets of its view in the simulator.
 */
public class RoadPlanScriptMetadata
{
    public String uuid;
    public String name;
    public byte version;
    public String product;
    public long firstCreated;
    public long lastModified;
    /**
     * Starts at 1, the simulator's neutral zoom. The constructor leaves firstCreated at 0 and the
     * offsets at 0.
     */
    public float zoom = 1;
    public float xOffset;
    public float yOffset;

    public RoadPlanScriptMetadata(String uuid, String name, byte version, String product, long lastModified)
    {
        this.uuid = uuid;
        this.name = name;
        this.version = version;
        this.product = product;
        this.lastModified = lastModified;
    }
}
