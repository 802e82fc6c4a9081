/* Stand-in for MobSDK (com.mob) tools.proguard.ProtectedMemberKeeper: a marker interface. */
package com.mob.tools.proguard;

public interface ProtectedMemberKeeper {
}
