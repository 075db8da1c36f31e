package app.ui.view

/** The update installer's view slot (Request kind 5); nothing reads it. */
interface ViewRef
