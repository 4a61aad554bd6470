package mx.com.bradanex.bn3.app

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReadableNativeMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** What a React Native promise settled with: a value, or the code and message of a rejection. */
class Settled {
    var value: Any? = null
    var error: Map<String, Any?>? = null
    internal val latch = CountDownLatch(1)
}

/** Calls a module method as React Native does, and waits for its promise to settle. */
fun settle(call: (Promise) -> Unit): Settled {
    val settled = Settled()
    call(PromiseImpl(
        { args -> settled.value = args.firstOrNull(); settled.latch.countDown() },
        { args -> settled.error = (args[0] as ReadableNativeMap).toHashMap(); settled.latch.countDown() },
    ))
    check(settled.latch.await(10, TimeUnit.SECONDS)) { "promise never settled" }
    return settled
}
