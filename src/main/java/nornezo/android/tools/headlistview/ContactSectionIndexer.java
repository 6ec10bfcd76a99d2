/*
 * Maps list positions to alphabetical sections and back, using per-section item counts. The
 * constructor turns the counts into running start positions; getPositionForSection reads a start
 * directly, and getSectionForPosition binary-searches the starts. Both friend adapters use it to
 * decide which row opens a section and which title the pinned header shows.
 */
package nornezo.android.tools.headlistview;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * 联系人分组对应的列表项索引顺序
 */
public class ContactSectionIndexer implements SectionIndexer {
    private final String[] sections;
    private final int[] sectionStarts;
    private final int count;

    /**
     * @param sections   分组数组
     * @param totalCount 对应的分组列表项数组
     */
    public ContactSectionIndexer(String[] sections, int[] totalCount) {
        if (sections == null || totalCount == null) {
            throw new NullPointerException();
        }

        if (sections.length != totalCount.length) {
            throw new IllegalArgumentException("The sections and counts arrays must have the same length");
        }

        this.sections = sections;
        this.sectionStarts = new int[totalCount.length];
        int i;
        int currentPos;
        // Builds running starts: counts {3, 2, 4} give starts {0, 3, 5} and a total count of 9.
        // Titles are normalised in the caller's own array, with null becoming an empty string and
        // the rest trimmed.
        for (currentPos = 0, i = 0; i < totalCount.length; i++) {
            if (this.sections[i] == null) {
                this.sections[i] = "";
            } else {
                this.sections[i] = this.sections[i].trim();
            }

            this.sectionStarts[i] = currentPos;
            currentPos += totalCount[i];
        }
        this.count = currentPos;
    }

    public int getPositionForSection(int section) {
        // Returns -1 for an index outside the sections; the adapters rely on this -1 when they ask
        // for the section after the last one.
        return section >= 0 && section < this.sections.length ? this.sectionStarts[section] : -1;
    }

    public int getSectionForPosition(int position) {
        int section = -1;
        if (position >= 0 && position < this.count) {
            // A miss returns -(insertion point) - 1. With starts {0, 3, 5}, position 4 yields -3,
            // and -(-3) - 2 = 1, the section whose start precedes it. Positions outside 0 to count
            // - 1 give -1.
            section = Arrays.binarySearch(this.sectionStarts, position);
            if (section < 0) {
                section = -section - 2;
            }
        }
        return section;
    }

    public Object[] getSections() {
        return this.sections;
    }
}
