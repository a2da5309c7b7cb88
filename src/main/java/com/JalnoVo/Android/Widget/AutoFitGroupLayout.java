package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AutoFitGroupLayout extends FrameLayout {
  // No bounds of its own: each AutoFitText keeps its size within its minTextSize and maxTextSize.
  private float minSize, maxSize = Float.MAX_VALUE;
  private HashMap<String, SizeGroup> sizeGroups = new HashMap<String, SizeGroup>();

  /**
   * A null name shares the group stored under the normalized key. Groups are created on first
   * request and never removed here.
   */
  float fitToGroup(String name, AutoFitText text, float metric) {
    name = normalizeKey(name);
    SizeGroup group = sizeGroups.get(name);
    if (group == null) {
      group = new SizeGroup();
      sizeGroups.put(name, group);
    }
    return group.fit(text, metric);
  }

  /** Maps a null key to the empty string.
   * @param key - (possible null) key to use
   * @return key (if not null) or emptystring if key is null
   */
  private String normalizeKey(String key) {
    return key == null ? "" : key;
  }

  public AutoFitGroupLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /* Collects a set of AutoFitTexts and manages their common size */
  private class SizeGroup {
    private ArrayList<GroupMember> members = new ArrayList<GroupMember>();
    private float size;

    /* smallest size requested by a member whose text still exists, or -1 if there is none */
    private float minMemberSize() {
      float min = -1;
      Iterator<GroupMember> memberIter = members.iterator();
      while (memberIter.hasNext()) {
        GroupMember member = memberIter.next();
        if (member.textRef.get() != null && (min < 0 || min > member.size)) {
          min = member.size;
        }
      }
      return min;
    }

    /* remove members whose text is gone or no longer belongs to this layout */
    private void pruneMembers() {
      for (int index = 0; index < members.size(); ) {
        final AutoFitText text = members.get(index).textRef.get();
        if (text == null || text.getGroupParent() != AutoFitGroupLayout.this) {
          members.remove(index);
        } else {
          index++;
        }
      }
    }

    /* find specified text in group */
    private GroupMember findMember(AutoFitText text) {
      Iterator<GroupMember> memberIter = members.iterator();
      while (memberIter.hasNext()) {
        GroupMember member = memberIter.next();
        if (member.textRef.get() == text) {
          return member;
        }
      }
      return null;
    }

    public float fit(AutoFitText text, float metric) {
      if (text == null) {
        return 0;
      }
      // Negative metrics count as 0.
      metric = Math.max(metric, 0);
      GroupMember member = findMember(text);
      if (member == null) {
        members.add(member = new GroupMember(text, metric));
      } else if (member.size == metric) {
        return size;
      } else {
        member.size = metric;
      }
      // Prune before taking the minimum, so texts that are gone or moved to another layout no
      // longer hold the size down.
      pruneMembers();
      float newSize = minMemberSize();
      // Example: minSize 8, maxSize 40, smallest member 50 gives 40. An empty group's -1 becomes
      // minSize whenever minSize is at least -1.
      newSize = Math.max(minSize, Math.min(maxSize, newSize));
      if (newSize == size) {
        return size;
      }
      size = newSize;
      boolean changed = false;
      // The calling text is skipped because it gets the size from the return value.
      for (GroupMember otherMember : members) {
        if (otherMember == member) {
          continue;
        }
        AutoFitText otherText = otherMember.textRef.get();
        if (otherText == null) {
          continue;
        }
        changed = true;
        otherText.setGroupSize(size);
      }
      // Redraw only when at least one other text was resized.
      if (changed) {
        invalidate();
      }
      return size;
    }
  }

  private class GroupMember {
    /**
     * A weak reference, so membership does not keep a text alive. Cleared entries are ignored and
     * later pruned.
     */
    private WeakReference<AutoFitText> textRef;
    private float size;

    public GroupMember(AutoFitText text, float metric) {
      super();
      textRef = new WeakReference<AutoFitText>(text);
      size = metric;
    }
  }

}
