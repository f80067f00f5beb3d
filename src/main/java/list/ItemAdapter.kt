package list

import androidx.recyclerview.widget.RecyclerView

/** Any list adapter whose rows hand clicks to app.settings.SettingClickListener. */
typealias ItemAdapter = RecyclerView.Adapter<*>
