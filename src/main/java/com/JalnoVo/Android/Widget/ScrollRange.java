package com.JalnoVo.Android.Widget;

/*
    Erweiterung von BoundedValue:
      Inhaltlänge (soll): contentLength
      Anzeige-Länge (ist): viewLength
      Verschiebungsfaktor: scale
      - scale gibt an, welcher Anteil einer Längenänderung auf den Offset übertragen wird.

      ACHTUNG  Testing von >= 0.5 reicht nicht. numerische LaufzeitUngenauigkeit: 0.49f..0.51f
*/

public class ScrollRange extends BoundedValue {

  /**
   * Aus Inhalt, Anzeige und Offset abgeleitete Anzeigewerte.
   */
  public final Bounds bounds = new Bounds();

  /**
   * Zusätzlicher Rand, um den über den Inhalt hinaus verschoben werden kann
   * (nur wenn contentLength >= viewLength).
   */
  private float margin;

  /**
   * Größe der Anzeigefl&auml;che
   */
  private float viewLength;

  /**
   * Größe des virtuellen Inhalts
   */
  private float contentLength;

  // 0..1 gibt an welcher Teil einer Längenänderung auf den Offset übertragen wird.
  private float scale;

  /**
   * Set by every change to value, lengths or margin. Bounds.update recomputes only while this is
   * true and then clears it.
   */
  private boolean dirty;

  /**
   * Erzeugt ein <code>Range</code> mit den gew&uuml;nschten Abmessungen.
   *
   * @param contentLength Gr&ouml;&szlig;e der Zeichnungsfl&auml;che
   * @param viewLength    Gr&ouml;&szlig;e der sichtbaren Fl&auml;che
   * @param offset        Startwert f&uuml;r <code>offset</code>
   * @param scale         Verschiebungsfaktor
   */
  public ScrollRange(float contentLength, float viewLength, float offset, float scale) {
    // Negative lengths are rejected only here. The setters clamp them to 0 instead.
    if (contentLength < 0) throw new IndexOutOfBoundsException("soll");
    if (viewLength < 0) throw new IndexOutOfBoundsException("ist");

    this.contentLength = contentLength;
    this.viewLength = viewLength;
    // The start offset is taken as given, without clamping.
    value = offset;
    this.scale = scale;
    updateBounds();
  }

  /**
   * Must run after every change of contentLength, viewLength or margin. Example: content 1000,
   * view 400, margin 20 gives min -20, max 620. Content 300, view 400 gives min -100, max 0.
   */
  protected void updateBounds() {
    if (contentLength >= viewLength) {
      min = -margin;
      max = contentLength - viewLength + margin;
    } else {
      min = contentLength - viewLength;
      max = 0;
    }
    dirty = true;
  }

  // oft gewünschter Defaultwert
  @Override public float getDefaultVelocity() {
    return viewLength / 2;
  }

  @Override protected void onValueChanged() {
    dirty = true;
  }

  public boolean isFitting() {
    return contentLength <= viewLength;
  }

  public float getViewLength() {
    return viewLength;
  }

  public float getContentLength() {
    return contentLength;
  }

  public boolean sameAs(ScrollRange other) {
    if (other == null) return false;
    // Exact float comparison. Bounds are left out because they are derived from the compared
    // fields.
    if (this.scale != other.scale) return false;
    if (this.value != other.value) return false;
    if (this.contentLength != other.contentLength) return false;
    if (this.viewLength != other.viewLength) return false;
    if (this.margin != other.margin) return false;
    return true;
  }

  public void setScale(float newVal, boolean animate) {
    float oldVal = this.scale;
    if (oldVal == newVal) return;

    if (animate) {  // Grenzen gleich bleiben
      float lenGrenzen = contentLength - viewLength;  // gemeinsame Strecke
      // The general formula divides by 1-2*oldVal, which is zero at 0.5. The band 0.49..0.51
      // catches float drift and uses a division-free form instead.
      if (oldVal >= 0.49f && oldVal < 0.51f) {
        this.value = (lenGrenzen*newVal) - (value-(lenGrenzen/2)) * (1.0f-2*newVal);
      } else {
        // Maps the offset so its place inside the shared stretch stays the same. Example: length
        // difference 600, old 0, new 1, value 100 gives (100-0)*(-1)/1+600 = 500.
        float ziel = (value - (lenGrenzen*oldVal)) * (1.0f - newVal * 2)
            / (1.0f - oldVal * 2) + (lenGrenzen*newVal);
        this.value = ziel;
      }
    }
    this.scale = newVal;
    // Redraw is requested only when the value was recomputed and there is something to shift.
    if (animate && viewLength != contentLength) onValueChanged();  // neu zeichnen
  }

  public void setViewLength(float newLength) {
    setViewLength(newLength, false);
  }

  public void setViewLength(float newLength, boolean immediate) {
    newLength = Math.max(0, newLength);
    float oldLength = this.viewLength;
    if (oldLength == newLength) return;  // gleich - nichts ändern
    // Only the scale share of the change moves the offset, and the result is not clamped. Example:
    // scale 0.5, view 400→300 gives value += 50.
    if (!immediate) value += (oldLength - newLength) * scale;
    this.viewLength = newLength;
    updateBounds();
  }

  public void setMargin(float newMargin) {
    newMargin = Math.max(0, newMargin);
    if (margin == newMargin) return;
    margin = newMargin;
    updateBounds();
  }

  public void setContentLength(float newLength) {
    setContentLength(newLength, false);
  }

  public void setContentLength(float newLength, boolean immediate) {
    newLength = Math.max(0, newLength);
    float oldLength = this.contentLength;
    if (newLength == oldLength) return;  // gleich - nichts ändern
    // Example: scale 1, content 1000→1200 gives value += 200, so the visible part keeps its
    // distance from the end.
    if (!immediate) this.value += (newLength - oldLength) * scale;
    this.contentLength = newLength;
    updateBounds();
  }

  public boolean copyFrom(ScrollRange other) {
    // Returns false when nothing differs. The value comparison is taken before the fields are
    // overwritten.
    if (other == null || sameAs(other)) return false;
    boolean changed = value != other.value;
    this.scale = other.scale;
    this.value = other.value;
    this.contentLength = other.contentLength;
    this.viewLength = other.viewLength;
    this.margin = other.margin;
    updateBounds();
    // updateBounds already marks dirty; the value notification fires only if the offset really
    // changed.
    if (changed) onValueChanged();
    return true;
  }

  public ScrollRange(float contentLength, float viewLength, float value) {
    this(contentLength, viewLength, value, 0f);
  }

  /**
   * Erzeugt ein Range mit dem übergebenen Inhalt, anfangs nicht verschoben und in
   * &uuml;bereinstimmung mit der Anzeigefl&auml;che
   */
  public ScrollRange(float contentLength) {
    // View equals content, so the range counts as fitting from the start.
    this(contentLength, contentLength, 0f);
  }


  /**
   * Hilfe zum Blättern durch den Inhalt in Seiten gleicher Größe.
   */
  public class Pager {

    private float pageSize;  // gleiche Größe aller Pages

    public Pager(float pageSize) {
      if (pageSize <= 0) throw new IndexOutOfBoundsException("size <= 0");
      this.pageSize = pageSize;
    }

    public int getPageCount() {
      // Truncates, so a partial last page is not counted. Example: content 1050, page 100 gives
      // 10.
      return (int) (contentLength / pageSize);
    }

    public ScrollRange getScrollRange() {
      return ScrollRange.this;
    }

    public int getLastVisiblePage() {
      // Rounds up, so a partly visible page counts. Example: view 200, value 250, page 100 gives
      // 5.
      return (int) Math.ceil((ScrollRange.this.viewLength + ScrollRange.this.value) / pageSize);
    }

    public float getViewLength() {
      return ScrollRange.this.getViewLength();
    }

    public float getOffset() {
      return ScrollRange.this.value;
    }

    public float getContentLength() {
      return ScrollRange.this.getContentLength();
    }

    public int getCurrentPage() {
      return (int) (ScrollRange.this.value / pageSize);
    }

    /**
     * Returns the shift that brings the page into view, or 0 if no shift is needed. Example: page
     * 3, size 100, view 200, value 150 gives end 400 - 350 = 50.
     */
    public float getPageScrollOffset(int pageIndex) {
      float posPage = pageIndex * pageSize;
      if (viewLength < pageSize) {
        if (posPage <= ScrollRange.this.value
            && posPage + pageSize >= ScrollRange.this.value + viewLength) {
          return 0;  // ganz innen
        }
        if (posPage + pageSize < ScrollRange.this.value) {  // links raus
          return posPage + pageSize - viewLength - ScrollRange.this.value;
        }
        if (posPage > ScrollRange.this.value + viewLength) {  // rechts raus
          return posPage - ScrollRange.this.value;
        }
        if (posPage >= ScrollRange.this.value) return posPage - ScrollRange.this.value;
        if (!(posPage + pageSize <= ScrollRange.this.value + viewLength)) return 0;
        return posPage + pageSize - viewLength - ScrollRange.this.value;
      }
      // standard Pager
      if (posPage < ScrollRange.this.value) return posPage - ScrollRange.this.value;
      float posEnd = posPage + pageSize;
      if (posEnd <= ScrollRange.this.value + viewLength) return 0;
      return posEnd - ScrollRange.this.value - viewLength;
    }

    public boolean isVisible(float yImgPos, float spanPages) {
      return new PageWindow(spanPages + 1).contains(yImgPos);
    }

    /**
     * wenn viewLength < pageSize dann Positionierung für das Seitenstück
     * sonst in die pages
     *
     * @param pageIndex
     * @return offset to scroll to snap into Page pageIndex
     */
    public float getSnapOffset(int pageIndex) {
      if (viewLength < pageSize) return edgeOffset(pageIndex);
      else if (isFitting()) return clampOffset(0);
      else {
        // Distance in pages from the window centre to the target page.
        float pos = pageIndex - new PageWindow().getCenter();
        return clampOffset(pos);
      }
    }

    public void setPageCount(int pageCount) {
      setContentLength(pageSize * pageCount);
    }

    public void setViewLength(float viewLength) {
      ScrollRange.this.setViewLength(viewLength);
    }

    public void setPageSize(float pageSize) {
      if (pageSize <= 0) throw new IndexOutOfBoundsException("size <= 0");
      this.pageSize = pageSize;
    }

    public void setContentLength(float contentLength) {
      ScrollRange.this.setContentLength(contentLength);
    }

    // gibt den (begrenzten) Verschiebe-Offset um pageDelta Seiten an
    private float clampOffset(float pageDelta) {
      // The distance is rounded to whole units. The result is a delta to add to value, not an
      // absolute position.
      float sollPos = ScrollRange.this.value + Math.round(pageDelta * pageSize);  // wohin
      return clamp(sollPos) - ScrollRange.this.value;
    }

    // wenn viewLength < pageSize dann Positionierung des Seitenstücks
    private float edgeOffset(int pageIndex) {
      float posPage = pageIndex * pageSize;

      if (posPage <= ScrollRange.this.value && posPage + pageSize >= ScrollRange.this.value + viewLength) {
        return 0;  // ganz innen
      }

      if (posPage + pageSize < ScrollRange.this.value) {  // links raus
        return posPage + pageSize - viewLength - ScrollRange.this.value;
      }
      if (posPage > ScrollRange.this.value + viewLength) {  // rechts raus
        return posPage - ScrollRange.this.value;
      }
      if (posPage >= ScrollRange.this.value) return posPage - ScrollRange.this.value;
      if (!(posPage + pageSize <= ScrollRange.this.value + viewLength)) return 0;
      return posPage + pageSize - viewLength - ScrollRange.this.value;  // links teilweise
    }

    // Sichtbarer Bereich in Seiten-Einheiten
    private class PageWindow {
      float start;
      float end;

      public PageWindow(float margin) {
        // PageWindow(0) with value 250, page 100, view 200 gives start 1.5, end 4.5, centre 3.0.
        start = ScrollRange.this.value / pageSize - 1 + margin;
        end = (ScrollRange.this.viewLength + value) / pageSize - margin;
      }

      public PageWindow() {
        this(0);
      }

      public float getCenter() {
        return (start + end) / 2;
      }

      public boolean contains(float index) {
        return index > start && index < end;
      }

    }

  }

  public class Bounds extends Axis {

    // vom letzten Update
    private float minBound;  // Anfang des sichtbaren Bereichs
    private float length;    // Länge des sichtbaren Bereichs
    private float maxBound;  // Gesamtlänge
    private float position;

    private float overflow;

    private Bounds() {
    }

    // Berechnet die Werte neu, falls sich etwas geändert hat
    private void update() {
      if (!dirty) return;
      if (contentLength < viewLength) {  // Zeichnen mit Leerraum
        position = Math.max(0, value);
        maxBound = viewLength;
        length = contentLength;
        minBound = -value;
        overflow = Math.max(0, contentLength-viewLength - value);  // Abstand(unten)
        if (position > 0) overflow = -position;
        else if (overflow > 0) {
          position = -overflow;
        }
      } else {  // eine Navigation ist möglich
        position = value;
        maxBound = contentLength;
        length = viewLength;
        minBound = value;
        overflow = contentLength-viewLength - value;
      }
      // Java evaluates the left operand first, so Math.min still sees the unclipped minBound.
      // Example: minBound -150, length 300, maxBound 400 gives 150 - 0 = 150.
      length = Math.min(minBound+length, maxBound) - (minBound = Math.max(0, minBound));
      dirty = false;
    }

    /**
     * Each getter recomputes first if dirty, so callers never see stale values.
     */
    @Override public float getEndFade() {
      update();
      return overflow;
    }

    @Override public float getStartFade() {
      update();
      return position;
    }

    @Override public float getExtent() {
      update();
      return length;
    }

    @Override public float getOffset() {
      update();
      return minBound;
    }

    @Override public float getRange() {
      update();
      return maxBound;
    }

    /**
     * Verschiebt so, dass das Ziel mittig liegt.
     *
     * @param position      Ziel in Axis-(View)Koordinaten
     * @param onlyIfOutside nur verschieben wenn position nicht im Bereich von min bis min+length liegt
     * @return false, wenn nicht verschoben wurde
     */
    public boolean snapTo(float position, boolean onlyIfOutside) {
      update();
      // With onlyIfOutside, a target in [minBound, minBound+length) leaves everything unchanged.
      if ((!onlyIfOutside) || (position < minBound || position >= minBound + length)) {
        if (contentLength < viewLength) {
          // With short content the offset works in the opposite direction, hence the negated
          // target.
          float off = -position + length/2;  // Ziel ist Viewport-Zentrum
          position = clamp(off);
        } else position = clamp(position - length/2);
        // Returns false when the clamped target equals the current offset, so no change is
        // reported.
        if (position == ScrollRange.this.value) return false;
        ScrollRange.this.setValue(position);
        return true;
      }
      return false;
    }
  }
}
