/* Stand-in for the Stripe Terminal SDK (stubs/, not the real SDK): the log level Terminal.init takes. */
package com.stripe.stripeterminal.log

enum class LogLevel { NONE, INFO }
