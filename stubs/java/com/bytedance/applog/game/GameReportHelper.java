package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the statistics SDK's game event helper (the real SDK is not served by any registry):
 * nothing is uploaded; created-role names and register events are kept in memory so a test can see them.
 */
public class GameReportHelper {
    public static final List<String> createdRoles = new ArrayList<>();
    /** "method:success" of each register event */
    public static final List<String> registers = new ArrayList<>();

    public static void onEventCreateGameRole(String roleName) {
        createdRoles.add(roleName);
    }

    public static void onEventRegister(String method, boolean success) {
        registers.add(method + ":" + success);
    }
}
