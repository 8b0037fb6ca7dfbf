/*
 * Routes SDK actions either to PushService through an Intent or into a worker queue, and
 * dispatches them to the core manager once they arrive there. a() returns one shared instance,
 * created lazily under double-checked locking on c. The private a(Context) runs its setup once: it
 * stores the application context, reads a flag from a_2.p and records in f whether the process
 * name equals the package name. b(...) starts the service on the calling thread when
 * cn.jiguang.b.b.b.c() is true and otherwise queues an n task built with 0, while
 * a(Context,String,Bundle) always queues an n task built with 1. The static access$3900 and
 * access$4100 methods take the instance as an explicit argument and expose the dispatch and the
 * service start.
 */
package cn.jiguang.b.d;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.e.a_2;
import cn.jiguang.service.Protocol;
import cn.jpush.android.service.PushService;

public final class m {
    /**
     * Lock for creating the singleton; the static initializer assigns it, and that finishes before
     * a() can run.
     */
    private static final Object c;
    /**
     * Table of 23 strings filled by the static initializer and read by index: as the first
     * argument of the cn.jiguang.c.d calls, as action names compared with str, and as bundle keys.
     */
    static final String[] z;
    /**
     * Volatile so that the double-checked locking in a() hands other threads a fully constructed
     * object.
     */
    private static volatile m d_3;
    /**
     * Application context, set by the one-time setup or by the fallback in
     * a(Context,String,Bundle) when still null.
     */
    Context b_3;
    /**
     * Setup guard; set to true only after the whole one-time setup in a(Context) has run.
     */
    private boolean a;
    /**
     * True only when the process name and the package name are both non-null and equal.
     */
    boolean f;
    /**
     * Result of a_2.p taken during setup.
     */
    private boolean e_2;

    public static m a() {
        // The first check skips the lock once the instance exists, and the second check inside the
        // lock keeps two racing threads from each creating one.
        if (d_3 == null) {
            synchronized (c) {
                if (d_3 == null) {
                    d_3 = new m();
                }
            }
        }
        return d_3;
    }

    private void a(Context context) {
        // Runs at most once per instance, so later calls keep the context and flags from the first
        // call.
        if (!this.a) {
            this.b_3 = context.getApplicationContext();
            this.e_2 = a_2.p(context);
            // When a_2.p returns false, the shared static cn.jiguang.b.b.b.a is reset to 0.
            if (!this.e_2) {
                cn.jiguang.b.b.b.a = 0;
            }
            String processName = cn.jiguang.b.b.b.b(this.b_3);
            String packageName = this.b_3.getPackageName();
            // Example: process name "com.x:remote" against package "com.x" gives false, as does a
            // null process name; "com.x" against "com.x" gives true.
            if (processName == null || packageName == null || !this.b_3.getPackageName().equals(processName)) {
                this.f = false;
            } else {
                this.f = true;
            }
            this.a = true;
        }
    }

    // Dispatches an action with its bundle to the core on the worker thread.
    static void access$3900(m owner, String str, Bundle bundle) {
        // Each action first hands the stored context to cn.jiguang.b.b.e.a().a, whatever branch
        // follows.
        cn.jiguang.c.d.c(z[9], z[15] + str + z[4] + bundle);
        cn.jiguang.b.b.e.a().a(owner.b_3);
        if (str.equals(z[11])) {
            // A zero value in the shared g.a_3 makes this branch call f() on the manager, and a
            // non-zero value makes it a no-op.
            if (cn.jiguang.b.b.g.a_3.get() == 0L) {
                cn.jiguang.b.b.e.a().f();
            }
        } else if (str.equals(z[8])) {
            // Same zero test: at zero, f() is called and the payload is not sent; otherwise the
            // bytes under z[12] pass through a.b.a(...,1) and go to Protocol.SendData with the int
            // under z[5] and the current g.a_3.
            if (cn.jiguang.b.b.g.a_3.get() == 0L) {
                cn.jiguang.b.b.e.a().f();
            } else {
                byte[] data = cn.jiguang.b.e.a.a.b.a(bundle.getByteArray(z[12]), 1);
                int code = bundle.getInt(z[5]);
                Protocol.SendData(cn.jiguang.b.b.g.a_3.get(), data, code);
            }
        } else if (z[0].equals(str)) {
            cn.jiguang.b.b.e.a().b(bundle);
        } else if (z[7].equals(str)) {
            cn.jiguang.b.b.e.a().a(bundle);
        } else if (str.equals(z[14])) {
            // b.a() is called before the static b.a(...), which receives the context, the name
            // from z[3], the current g.a_3, the bundle and e.a().b().
            String name = bundle.getString(z[3]);
            b.a();
            b.a(owner.b_3, name, cn.jiguang.b.b.g.a_3.get(), bundle, cn.jiguang.b.b.e.a().b());
        } else if (str.equals(z[6])) {
            String name = bundle.getString(z[3]);
            cn.jiguang.b.b.e.a().a(name, bundle, cn.jiguang.b.a.d.i(owner.b_3));
        } else if (str.equals(z[10])) {
            String name = bundle.getString(z[3]);
            // d.i is called here only for its effect, and its result is dropped; the previous
            // branch passes it to the manager.
            cn.jiguang.b.b.e manager = cn.jiguang.b.b.e.a();
            cn.jiguang.b.a.d.i(owner.b_3);
            manager.a(name, bundle);
        } else if (str.equals(z[13])) {
            // Bytes, int and name are unpacked from the bundle, and e.a() is called before the
            // static e.a(bytes, name, value).
            byte[] bytes = bundle.getByteArray(z[12]);
            int value = bundle.getInt(z[1]);
            String name = bundle.getString(z[3]);
            cn.jiguang.b.b.e.a();
            cn.jiguang.b.b.e.a(bytes, name, value);
        } else {
            // Any action matching none of the names above ends in the d.g call with z[2] followed
            // by the action.
            cn.jiguang.c.d.g(z[9], z[2] + str);
        }
    }

    static boolean access$4100(m owner, Context context, String str, Bundle bundle) {
        // Ignores owner and simply forwards to the static c(...).
        return c(context, str, bundle);
    }

    public final void a(Context context, String str, Bundle bundle) {
        // A null bundle is rendered as z[16] instead of calling toString on it.
        cn.jiguang.c.d.c(z[9], z[17] + str + z[4] + (bundle == null ? z[16] : bundle.toString()));
        a(context);
        // Fallback for the case where b_3 is still null after the setup step.
        if (this.b_3 == null) {
            this.b_3 = context.getApplicationContext();
        }
        // Never runs the action here; an n task built with 1 goes to cn.jiguang.b.f.d.a().a.
        cn.jiguang.b.f.d.a().a(new n(this, context, str, bundle, 1));
    }

    public final void b(Context context, String str, Bundle bundle) {
        cn.jiguang.c.d.c(z[9], z[21] + str + z[4] + (bundle == null ? z[16] : bundle.toString()));
        // When JCoreInterface.init(context, false) returns false, only the z[22] call happens.
        if (JCoreInterface.init(context, false)) {
            a(context);
            if (context == null) {
                cn.jiguang.c.d.g(z[9], z[20]);
            } else if (cn.jiguang.b.b.b.c()) {
                c(context, str, bundle);
            } else {
                cn.jiguang.b.f.d.a().a(new n(this, context, str, bundle, 0));
            }
        } else {
            cn.jiguang.c.d.g(z[9], z[22]);
        }
    }

    static boolean c(Context context, String str, Bundle bundle) {
        boolean started = false;
        try {
            // Returns true only when startService returned without throwing; the Intent targets
            // PushService, uses str as its action and carries the bundle's extras when a bundle is
            // given.
            Intent intent = new Intent(context, PushService.class);
            intent.setAction(str);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startService(intent);
            started = true;
        } catch (SecurityException e) {
            // SecurityException gets its own z[19] message, other Throwables get z[18], and both
            // cases return false.
            cn.jiguang.c.d.h(z[9], z[19] + e.getMessage());
        } catch (Throwable th) {
            cn.jiguang.c.d.h(z[9], z[18] + th.getMessage());
        }
        return started;
    }

    // Decodes the string table used by this class.
    static {
        // Fills the 23 slots: each pass XORs every char of the current string with one of five
        // fixed keys picked by pos % 5, interns the result and stores it at index.
        String[] table = new String[23];
        String encoded = "";
        int index = 0;
        // State -1 reaches the default case first, which stores slot 0 and moves to state 0 and
        // index 1; each later case stores its slot and advances both by one, until case 21 writes
        // slot 22 and leaves the loop.
        int state = -1;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 37;
                        break;
                    default:
                        key = 107;
                        break;
                }
                // Example: pos 7 gives 7 % 5 = 2, so that char is XORed with 2; pos 5 wraps back
                // to the key 51.
                chars[pos] = (char) (key ^ chars[pos]);
                pos++;
            } while (pos < length);
            // intern() returns the pooled instance, so equal strings share one object.
            String value = new String(chars).intern();
            switch (state) {
                case 0:
                    table[index] = value;
                    encoded = "";
                    state = 1;
                    index = 2;
                    continue;
                case 1:
                    table[index] = value;
                    encoded = "";
                    state = 2;
                    index = 3;
                    continue;
                case 2:
                    table[index] = value;
                    encoded = "";
                    state = 3;
                    index = 4;
                    continue;
                case 3:
                    table[index] = value;
                    encoded = "";
                    state = 4;
                    index = 5;
                    continue;
                case 4:
                    table[index] = value;
                    encoded = "";
                    state = 5;
                    index = 6;
                    continue;
                case 5:
                    table[index] = value;
                    encoded = "";
                    state = 6;
                    index = 7;
                    continue;
                case 6:
                    table[index] = value;
                    encoded = "";
                    state = 7;
                    index = 8;
                    continue;
                case 7:
                    table[index] = value;
                    encoded = "";
                    state = 8;
                    index = 9;
                    continue;
                case 8:
                    table[index] = value;
                    encoded = "";
                    state = 9;
                    index = 10;
                    continue;
                case 9:
                    table[index] = value;
                    encoded = "";
                    state = 10;
                    index = 11;
                    continue;
                case 10:
                    table[index] = value;
                    encoded = "";
                    state = 11;
                    index = 12;
                    continue;
                case 11:
                    table[index] = value;
                    encoded = "";
                    state = 12;
                    index = 13;
                    continue;
                case 12:
                    table[index] = value;
                    encoded = "";
                    state = 13;
                    index = 14;
                    continue;
                case 13:
                    table[index] = value;
                    encoded = "";
                    state = 14;
                    index = 15;
                    continue;
                case 14:
                    table[index] = value;
                    encoded = "";
                    state = 15;
                    index = 16;
                    continue;
                case 15:
                    table[index] = value;
                    encoded = "";
                    state = 16;
                    index = 17;
                    continue;
                case 16:
                    table[index] = value;
                    encoded = "";
                    state = 17;
                    index = 18;
                    continue;
                case 17:
                    table[index] = value;
                    encoded = "";
                    state = 18;
                    index = 19;
                    continue;
                case 18:
                    table[index] = value;
                    encoded = "";
                    state = 19;
                    index = 20;
                    continue;
                case 19:
                    table[index] = value;
                    encoded = "";
                    state = 20;
                    index = 21;
                    continue;
                case 20:
                    table[index] = value;
                    encoded = "";
                    state = 21;
                    index = 22;
                    continue;
                case 21:
                    table[index] = value;
                    break decode;
                default:
                    table[index] = value;
                    encoded = "";
                    state = 0;
                    index = 1;
                    continue;
            }
        }
        // z and c are assigned only after all 23 slots are written.
        z = table;
        c = new Object();
    }
}
