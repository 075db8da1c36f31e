// Adapter: R8-merged facade of Updater, SnapshotStateKt, EffectsKt and the primitive states.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
package H

import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.createCompositionCoroutineScope
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object d_2 {
    @JvmStatic fun K(v: Float) = g0_2(mutableFloatStateOf(v))
    /**
     * The policy argument is ignored, so the state always uses mutableStateOf's default structural
     * equality policy.
     */
    @JvmStatic fun M(v: Any?, policy: Y_2) = d0_2(mutableStateOf(v))
    @JvmStatic fun P(v: Any?, c: Composer): d0_2 = d0_2(x(c) { rememberUpdatedState(v) })
    @JvmStatic fun F(calc: Function0<*>) = V0_2(derivedStateOf { calc.invoke() })
    @JvmStatic fun A(c: Composer) = createCompositionCoroutineScope(EmptyCoroutineContext, c)

    /** Updater.set: applies [setter] to the current node when [value] changed. */
    @JvmStatic fun T(c: Composer, setter: s0.h_2, value: Any?) {
        // Unlike Updater.set, which compares the value as given, this unwraps adapter modifiers
        // and local maps first.
        val v = u(value)
        if (c.inserting || c.rememberedValue() != v) {
            c.updateRememberedValue(v)
            c.apply(v, setter.f as Function2<Any?, Any?, Unit>)
        }
    }

    @JvmStatic fun d(k1: Any?, k2: Any?, effect: Function1<*, *>, c: Composer) = x(c) {
        DisposableEffect(k1, k2) { (effect as Function1<Any?, Any?>).invoke(this) as DisposableEffectResult }
    }
    @JvmStatic fun g(k1: Any?, k2: Any?, effect: Function2<*, *, *>, c: Composer) = x(c) {
        LaunchedEffect(k1, k2) { go(effect, this) }
    }
    @JvmStatic fun f(c: Composer, effect: Function2<*, *, *>, k1: Any?) = x(c) {
        LaunchedEffect(k1) { go(effect, this) }
    }
    @JvmStatic fun i(keys: Array<Any?>, effect: Function2<*, *, *>, c: Composer) = x(c) {
        LaunchedEffect(*keys) { go(effect, this) }
    }

    /** Runs a compiled suspend lambda (receiver, continuation) inside the effect's coroutine. */
    suspend fun go(effect: Function2<*, *, *>, receiver: Any?): Any? =
        suspendCoroutineUninterceptedOrReturn { (effect as Function2<Any?, Any?, Any?>).invoke(receiver, it) }
}
