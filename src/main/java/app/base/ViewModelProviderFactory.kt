package app.base

import androidx.lifecycle.ViewModel
import javax.inject.Provider

/** The name AppComponent and the screens use for ViewModelFactory. */
class ViewModelProviderFactory(creators: Map<Class<out ViewModel>, Provider<ViewModel>>) : ViewModelFactory(creators)
