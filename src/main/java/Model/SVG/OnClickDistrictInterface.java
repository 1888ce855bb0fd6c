package Model.SVG;

/**
 * Gemeinsame Schnittstelle der Klick-Aktionen eines Bezirkes (SVG und JPG).
 */
public interface OnClickDistrictInterface {

    /** Gibt die Referenzen auf die Ansicht des geöffneten Bezirkes frei. */
    void onClickDistrictClear();
}
