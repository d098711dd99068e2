package android.support.v4.app;

import com.symbol.emdk.EMDKManager;

import motorola.EmdkOpenListener;
import motorola.MotorolaHelper;

/**
 * Task run on its own thread; a chooses the work and b is its owner. Task 10 opens EMDK for the
 * owning MotorolaHelper, whose listener wakes the thread waiting on this object.
 */
public final class o_2 implements Runnable {
    public final Object b;
    public final int a;

    public o_2(Object b, int a) {
        this.b = b;
        this.a = a;
    }

    @Override
    public final void run() {
        // Any value of a other than 10 does nothing.
        switch (a) {
            case 10:
                // Passing this task lets the listener notify the thread that waits on this object.
                EMDKManager.getEMDKManager(((MotorolaHelper) b).context, new EmdkOpenListener(this));
                break;
        }
    }
}
