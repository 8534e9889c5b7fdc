// Stand-in for the rate dialog library's shrunk listener (not served).
package com.a.a.b;

public interface a_2 {

    // Rate.
    void a();

    // Feedback.
    void b();

    // No thanks.
    void c();

    // Closed without an answer.
    void d();
}
