// Stand-in for the ad library's shrunk splash ad listener (not served).
package com.obrobex.baseadlib.a.b;

import android.content.Context;

public interface b_2 {

    // Loaded.
    void a(Context context);

    // Closed.
    void b(Context context);

    // Load failed.
    void a(Context context, com.obrobex.baseadlib.a.b_2 error);

    // Clicked.
    void c(Context context);
}
