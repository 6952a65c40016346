package com.renrinix.freeflight.core.academy.model;

import com.google.gson.annotations.SerializedName;

/**
 * Run grade visibility.
 */
public class ARAcademyRunGradeVisible {
    private static final String ARACADEMY_RUNGRADEVISIBLE_NULL = "null";
    private static final String ARACADEMY_RUNGRADEVISIBLE_TAG = "ARAcademyRunGradeVisible";

    /**
     * Keys read only through Gson SerializedName. They must match the server names exactly.
     */
    private static final String ARACADEMY_RUNGRADEVISIBLE_GRADE = "grade";
    private static final String ARACADEMY_RUNGRADEVISIBLE_VISIBLE = "visible";

    /**
     * Defaults to 0 when the grade key is absent from the JSON.
     */
    @SerializedName(ARACADEMY_RUNGRADEVISIBLE_GRADE)
    protected int                                               runGradeVisibleGrade;
    /**
     * Defaults to false when absent, so a grade without a visible key is treated as not visible.
     */
    @SerializedName(ARACADEMY_RUNGRADEVISIBLE_VISIBLE)
    protected boolean                                           runGradeVisibleVisible;

    /**
     * Get the run grade.
     * <p>
     * @return Run grade.
     */
    public int getGrade() {
        return runGradeVisibleGrade;
    }

    /**
     * Set run grade.
     * <p>
     * @param grade
     *          Run grade.
     */
    public void setGrade(int grade) {
        this.runGradeVisibleGrade = grade;
    }

    /**
     * Get run grade visibility.
     * <p>
     * @return true if grade is visible, false otherwise.
     */
    public boolean getVisible() {
        return runGradeVisibleVisible;
    }

    /**
     * Set run grade visibility.
     * <p>
     * @param visible
     *          true if grade is visible, false otherwise.
     */
    public void setVisible(boolean visible) {
        this.runGradeVisibleVisible = visible;
    }
}
