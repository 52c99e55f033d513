/* Stand-in for the Stripe Terminal SDK (stubs/, not the real SDK): the hook the app's Application
 * calls from onCreate. */
package com.stripe.stripeterminal

import android.app.Application

object TerminalApplicationDelegate {
    /** A new Application is a new process to the SDK: a Terminal set up for an earlier one (as
     *  Robolectric runs many in one JVM) is dropped, so the app sets it up again. */
    fun onCreate(application: Application) {
        Terminal.drop()
    }
}
