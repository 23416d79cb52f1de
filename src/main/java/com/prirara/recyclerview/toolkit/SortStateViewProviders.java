package com.prirara.recyclerview.toolkit;

import com.prirara.recyclerview.R;
import com.prirara.recyclerview.SortState;
import com.prirara.recyclerview.providers.SortStateViewProvider;

/**
 * Factory for the {@link SortStateViewProvider}s of the library: dark arrows for light headers and
 * bright arrows for dark headers. A column that is not sortable shows no image.
 */
public final class SortStateViewProviders {

    private SortStateViewProviders() {
    }

    /**
     * @return the provider with dark arrows, used when no other provider is set
     */
    public static SortStateViewProvider getDefaultProvider() {
        return new ResourceSortStateViewProvider(R.drawable.sortable_dark, R.drawable.sort_up_dark, R.drawable.sort_down_dark);
    }

    /**
     * @return the provider with bright arrows, for headers with a dark background
     */
    public static SortStateViewProvider brightArrows() {
        return new ResourceSortStateViewProvider(R.drawable.sortable_bright, R.drawable.sort_up_bright, R.drawable.sort_down_bright);
    }

    private static final class ResourceSortStateViewProvider implements SortStateViewProvider {

        private final int sortableResource;
        private final int ascendingResource;
        private final int descendingResource;

        private ResourceSortStateViewProvider(final int sortableResource, final int ascendingResource,
                                              final int descendingResource) {
            this.sortableResource = sortableResource;
            this.ascendingResource = ascendingResource;
            this.descendingResource = descendingResource;
        }

        @Override
        public int getImageResource(final SortState state) {
            switch (state) {
                case SORTABLE:
                    return sortableResource;
                case SORTED_ASC:
                    return ascendingResource;
                case SORTED_DESC:
                    return descendingResource;
                default:
                    return 0;
            }
        }
    }
}
