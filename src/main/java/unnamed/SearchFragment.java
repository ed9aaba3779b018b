package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The bottom bar's search screen. The app only names it and puts it in the main screen's content
 * frame; it has no search of its own.
 */
public class SearchFragment extends Fragment {
}
