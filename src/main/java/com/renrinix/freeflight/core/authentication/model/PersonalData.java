/*
 * Carries two consent flags that Gson serializes as integers under the JSON keys named in the
 * annotations, with 1 for true and 0 for false.
 */
package com.renrinix.freeflight.core.authentication.model;

import com.google.gson.annotations.SerializedName;

public class PersonalData {

    @SerializedName("synchronizeFlightDataWithMyParrot")
    public int synchronizeFlightData;

    @SerializedName("newsletterSubscription")
    public int newsletterSubscription;

    public PersonalData(){
        this(0,0);
    }

    /**
     * Each boolean is mapped to 1 or 0, so this constructor only produces those two values.
     */
    public PersonalData(boolean synchronizeFlightData, boolean newsletterSubscription){
        this.synchronizeFlightData =  synchronizeFlightData ? 1 : 0;
        this.newsletterSubscription = newsletterSubscription ? 1 : 0;
    }

    public PersonalData(int synchronizeFlightData, int newsletterSubscription){
        this.synchronizeFlightData = synchronizeFlightData;
        this.newsletterSubscription = newsletterSubscription;
    }
}
