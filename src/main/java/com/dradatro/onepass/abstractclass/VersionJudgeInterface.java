/*
 * Callback that receives the current version number so an implementer can decide whether an update
 * is needed.
 */
package com.dradatro.onepass.abstractclass;

public interface VersionJudgeInterface {
    void isNeedToUpdate(int currentVersion);
}
