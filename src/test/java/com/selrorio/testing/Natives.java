package com.selrorio.testing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What reached the engine: each native call as "name[arg, arg]", in order, from any thread. */
public final class Natives {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    static void record(String name, Object... args) {
        calls.add(name + Arrays.deepToString(args));
    }

    public static boolean has(String call) {
        synchronized (calls) {
            return calls.contains(call);
        }
    }

    /** The calls of that native, in order. */
    public static List<String> of(String name) {
        List<String> found = new ArrayList<>();
        synchronized (calls) {
            for (String call : calls) if (call.startsWith(name + "[")) found.add(call);
        }
        return found;
    }
}
