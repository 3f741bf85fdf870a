/*
 * Fixed Android package names that the Play and Read-Listen tiles open by default, four for each
 * tile. Each constant carries its package name, returned by getStr_package. The number in a
 * constant's name is its slot on its tile.
 */
package opteamit.com.belami;

/**
 * Applications ouvertes par défaut par les tuiles Jouer et Lire-Ecouter.
 */
public enum PackagesEnum {
    JOUER_1("com.easybrain.sudoku.android"),
    JOUER_2("com.mobilityware.solitaire"),
    JOUER_3("com.fgol.motscroises"),
    JOUER_4("com.king.candycrushsaga"),
    LIRE_ECOUTER_1("com.google.android.apps.books"),
    LIRE_ECOUTER_2("tunein.player"),
    LIRE_ECOUTER_3("com.google.android.apps.magazines"),
    LIRE_ECOUTER_4("com.audible.application");

    private final String str_package;

    PackagesEnum(String str_package) {
        this.str_package = str_package;
    }

    public String getStr_package() {
        return str_package;
    }
}
