/*
 * Integer codes naming where feedback comes from: the app itself, material feedback, or a material
 * submission.
 */
package com.ai.fly.base.bean;

public interface FeedbackFrom {

    int APP_FEEDBACK = 1;
    int MATERIAL_FEEDBACK = 2;

    int MATERIAL_SUBMISSION = 3;
}
