package app.presenter;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import g4.Intrinsics;

import q4.CoroutineLauncher;

import t4.ActionChannel;
import t4.Flows;
import t4.StateHolder;

public final class ScreenViewModel extends ViewModel {

    public final app.core.AppContainer graph;
    public final StateHolder stateFlow;
    public final ActionChannel actions;

    public ScreenViewModel(app.core.AppContainer graph) {
        Intrinsics.checkNotNullParameter(graph, "graph");
        this.graph = graph;
        // State starts with the version string, zero counters, no data and false.
        ScreenState initial = new ScreenState("1.0.4", 0, 0, null, false);
        this.stateFlow = Flows.coll(initial);
        this.actions = new ActionChannel(this.stateFlow);

        // Kick off background work at presenter creation
        CoroutineLauncher.launch(
                ViewModelKt.getViewModelScope(this),
                null, null,
                new InitialLoad(this, null),
                3);

        CoroutineLauncher.launch(
                ViewModelKt.getViewModelScope(this),
                null, null,
                new ActionCollector(this, null),
                3);
    }
}
