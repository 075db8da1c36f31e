package app.ui

/** The update installer's callback slot (Request kind 5); nothing calls into it. */
interface Callback
