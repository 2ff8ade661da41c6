/*
 * Stand-in for the Cocos engine's JavaScript bridge: instead of running a script in the engine,
 * it prints it and keeps it, so a run shows what the game would receive.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        System.out.println("[engine] " + script);
        scripts.add(script);
        return 1;
    }
}
