# Papierkorb für Messwerte (View.GuiMoveMeasurement.Trash): gleiche Spalten wie measuredvalue,
# ohne Fremdschlüssel, damit verschobene Messwerte nicht an Bezirk, Messort oder Logger hängen.
CREATE TABLE IF NOT EXISTS trash_measuredvalue LIKE measuredvalue;
