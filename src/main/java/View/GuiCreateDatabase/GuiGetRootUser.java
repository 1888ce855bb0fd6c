/*
 * Shows a small form that asks for the database administrator's name and password and keeps the
 * entered pair as a DBUserAccount. The constructor builds the form and shows it, and for a modal
 * dialog it blocks until the dialog is disposed. OK, or Enter in the password field, stores the
 * account. Cancel and closing the window leave the result null. The static helper builds the
 * dialog and reads the result as soon as the constructor returns.
 */
package View.GuiCreateDatabase;

import Model.CreateDB.DBUserAccount;
import Model.Language.LocationTransform;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * <p>Fragt das Administratorkonto des Datenbankservers ab. Der Dialog wird im
 * Konstruktor angezeigt; bei Abbruch ist das Ergebnis null.</p>
 */
public class GuiGetRootUser extends JDialog implements ActionListener {

    private JTextField userField;
    private JPasswordField passwordField;
    private JButton okButton;
    private JButton chancelButton;
    /**
     * Stays null unless the user confirms, so null is how a cancel or a window close reaches the
     * caller through getUserAccount.
     */
    private DBUserAccount userAccount = null;

    public GuiGetRootUser(Dialog dialog, boolean modal, DBUserAccount account) {
        super(dialog, modal);
        setTitle(LocationTransform.getInstance().getLangValue(
                "GuiGetRootUserTitel", "Administrator der Datenbank"));
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 10, 5, 10);
        c.fill = GridBagConstraints.HORIZONTAL;
        // Prefills the name from the passed account and falls back to "root" when the account is
        // null. The password field always starts empty.
        userField = new JTextField(account != null ? account.getDatabaseUser() : "root", 15);
        passwordField = new JPasswordField(15);
        c.gridx = 0;
        c.gridy = 0;
        panel.add(new JLabel(LocationTransform.getInstance().getLangValue(
                "GuiGetRootUserUser", "Benutzer:")), c);
        c.gridx = 1;
        panel.add(userField, c);
        c.gridx = 0;
        c.gridy = 1;
        panel.add(new JLabel(LocationTransform.getInstance().getLangValue(
                "GuiGetRootUserPassword", "Passwort:")), c);
        c.gridx = 1;
        panel.add(passwordField, c);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton = new JButton(LocationTransform.getInstance().getLangValue("OkButton", "Ok"));
        chancelButton = new JButton(LocationTransform.getInstance().getLangValue(
                "ChancelButton", "Abbrechen"));
        buttonPanel.add(okButton);
        buttonPanel.add(chancelButton);
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        panel.add(buttonPanel, c);
        okButton.addActionListener(this);
        chancelButton.addActionListener(this);
        // Enter in the password field then counts as confirmation, because actionPerformed accepts
        // this source as well as okButton.
        passwordField.addActionListener(this);
        // Makes Enter in the user field trigger OK as well.
        getRootPane().setDefaultButton(okButton);
        getContentPane().add(panel);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        pack();
        setResizable(false);
        setLocationRelativeTo(dialog);
        // Must stay the last step, after the listeners and pack. For a modal dialog this call does
        // not return until dispose, which is what lets the caller read the result straight after
        // construction.
        setVisible(true);
    }

    /**
     * zeigt den Dialog und gibt das eingegebene Konto zurück (null bei Abbruch)
     */
    public static DBUserAccount showRootUserImputDialog(Dialog dialog, boolean modal,
            DBUserAccount account) {
        // The result reflects the user's input only when modal is true. A non-modal setVisible
        // returns at once, while userAccount is still null.
        return new GuiGetRootUser(dialog, modal, account).getUserAccount();
    }

    public void actionPerformed(ActionEvent e) {
        // Any other source, such as chancelButton, skips building the account. Every path ends in
        // dispose.
        if (e.getSource() == okButton || e.getSource() == passwordField) {
            userAccount = new DBUserAccount(userField.getText(),
                    new String(passwordField.getPassword()));
        }
        dispose();
    }

    public DBUserAccount getUserAccount() {
        return userAccount;
    }
}
