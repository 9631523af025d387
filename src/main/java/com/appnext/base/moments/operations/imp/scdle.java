package com.appnext.base.moments.operations.imp;

import android.content.Context;

import com.appnext.base.moments.data.ConfigRegistry;
import com.appnext.base.moments.data.model.MomentEntry;
import com.appnext.base.moments.services.facade.MomentsServiceFacade;

import org.json.JSONException;

/**
 * The operation of the entry stored after boot: hands every other stored entry back to the
 * scheduler, which lost them with the reboot.
 */
public final class scdle {

    /**
     * A stored value that is not JSON stops the loop. Entries handed over before it stay
     * scheduled.
     */
    public void run(Context context) throws JSONException {
        for (MomentEntry entry : ConfigRegistry.getInstance().getEntryStore().getAll()) {
            // Its own entry is skipped, so the run does not schedule itself again.
            if (!scdle.class.getSimpleName().equals(entry.getKey())) {
                MomentsServiceFacade.getInstance(context).schedule(entry, false);
            }
        }
    }
}
