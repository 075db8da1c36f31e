/*
 * Presenter for a screen: it holds the app container and a state flow of ScreenState seeded with a
 * version literal and zero counts, exposed through a StateHolder. The constructor launches two
 * coroutines in viewModelScope, InitialLoad and ActionCollector, both of which end when the view
 * model is cleared.
 */
package app.presenter;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.state.StateHolder;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ScreenViewModel extends ViewModel {

    public final app.core.AppContainer graph;
    public final MutableStateFlow<ScreenState> stateFlow;
    public final StateHolder<ScreenState> state;

    public ScreenViewModel(app.core.AppContainer graph) {
        Intrinsics.checkNotNullParameter(graph, "graph");
        this.graph = graph;
        ScreenState initial = new ScreenState("1.0.4", 0, 0, null, false);
        this.stateFlow = StateFlowKt.MutableStateFlow(initial);
        // The fields are assigned before the launches because both coroutines receive this
        // instance.
        this.state = new StateHolder<>(this.stateFlow);

        // Kick off background work at presenter creation
        BuildersKt.launch(
                ViewModelKt.getViewModelScope(this),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new InitialLoad(this, null));

        BuildersKt.launch(
                ViewModelKt.getViewModelScope(this),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new ActionCollector(this, null));
    }
}
