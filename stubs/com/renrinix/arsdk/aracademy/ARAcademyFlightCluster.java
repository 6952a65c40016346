// Stand-in for the drone SDK's academy model of a group of flights, as handed to the academy
// listeners; the app reads none of its members.
package com.renrinix.arsdk.aracademy;

public class ARAcademyFlightCluster
{
}
