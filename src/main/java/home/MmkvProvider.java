/*
 * Opens a named MMKV store in multi-process mode each time it is invoked. Three shared instances
 * name the MAIN, SETTING and SERVER_CONFIG stores.
 */
package home;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.functions.Function0;

public final class MmkvProvider implements Function0<MMKV> {
    public static final MmkvProvider serverStorage = new MmkvProvider("MAIN");
    public static final MmkvProvider settingsStorage = new MmkvProvider("SETTING");
    public static final MmkvProvider serverCache = new MmkvProvider("SERVER_CONFIG");
    public final String id;

    public MmkvProvider(String id) {
        this.id = id;
    }

    @Override
    public MMKV invoke() {
        // Multi-process mode lets other processes of the app open the same store; MMKV must be
        // initialized before this call.
        return MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
    }
}
