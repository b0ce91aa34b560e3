/*
 * Adapts a Kotlin Function1 to an RxJava Consumer, so a Kotlin function can be passed where RxJava
 * expects a consumer.
 */
package com.valvoro.ui.main;

import androidx.annotation.NonNull;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * A special case consumer that consumes our functions.
 */
final class FunctionConsumer implements Consumer {

  private final Function1 function;

  FunctionConsumer(@NonNull Function1 function) {
    this.function = function;
  }

  @Override public final void accept(Object t) {
    // Invokes the function with the emitted item and throws if it returns null.
    Intrinsics.checkExpressionValueIsNotNull(function.invoke(t), "invoke(...)");
  }
}
