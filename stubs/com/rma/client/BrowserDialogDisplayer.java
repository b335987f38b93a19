/* Stand-in for the host application's dialog displayer (found through Lookup): a dialog descriptor's closing options are read when a button is pressed, after its button listener ran. */
package com.rma.client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

public class BrowserDialogDisplayer extends DialogDisplayer {

    @Override
    public Object notify(NotifyDescriptor descriptor) {
        Dialog dialog = create(descriptor, true);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
        return descriptor.getValue();
    }

    @Override
    public Dialog createDialog(DialogDescriptor descriptor) {
        return create(descriptor, descriptor.isModal());
    }

    private static Dialog create(NotifyDescriptor d, boolean modal) {
        JDialog dialog = new JDialog(Browser.getBrowserFrame(), d.getTitle(), modal);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        Object message = d.getMessage();
        content.add(message instanceof Component ? (Component) message : new JLabel(String.valueOf(message)), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        boolean yesNo = d.getOptionType() == NotifyDescriptor.YES_NO_OPTION || d.getOptionType() == NotifyDescriptor.YES_NO_CANCEL_OPTION;
        // With no explicit options, the buttons follow the option type alone. A descriptor's
        // additional options are never shown here, unlike the NetBeans dialogs, which place them
        // beside the main buttons.
        Object[] options = d.getOptions() != null ? d.getOptions()
            : d.getOptionType() == NotifyDescriptor.YES_NO_OPTION ? new Object[] {NotifyDescriptor.YES_OPTION, NotifyDescriptor.NO_OPTION}
            : d.getOptionType() == NotifyDescriptor.YES_NO_CANCEL_OPTION ? new Object[] {NotifyDescriptor.YES_OPTION, NotifyDescriptor.NO_OPTION, NotifyDescriptor.CANCEL_OPTION}
            : new Object[] {NotifyDescriptor.OK_OPTION, NotifyDescriptor.CANCEL_OPTION};
        for (Object option : options) {
            Component button = option instanceof Component ? (Component) option : new JButton(label(option, yesNo));
            // Validity is ignored here, so OK stays enabled for a descriptor whose isValid() is
            // false, whereas NetBeans disables OK and Yes while it is invalid.
            if (button instanceof AbstractButton) {
                ((AbstractButton) button).addActionListener(e -> pressed(dialog, d, option));
            }
            buttons.add(button);
        }
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                d.setValue(NotifyDescriptor.CLOSED_OPTION);
            }
        });
        return dialog;
    }

    private static String label(Object option, boolean yesNo) {
        if (option == NotifyDescriptor.OK_OPTION || option == NotifyDescriptor.YES_OPTION) {
            return yesNo ? "Yes" : "OK";
        }
        return option == NotifyDescriptor.NO_OPTION ? "No" : option == NotifyDescriptor.CANCEL_OPTION ? "Cancel" : String.valueOf(option);
    }

    private static void pressed(JDialog dialog, NotifyDescriptor d, Object option) {
        d.setValue(option);
        if (d instanceof DialogDescriptor) {
            DialogDescriptor dd = (DialogDescriptor) d;
            if (dd.getButtonListener() != null) {
                dd.getButtonListener().actionPerformed(new ActionEvent(option, ActionEvent.ACTION_PERFORMED, String.valueOf(option)));
            }
            Object[] closing = dd.getClosingOptions();
            if (closing != null && !Arrays.asList(closing).contains(option)) {
                return;
            }
        }
        dialog.dispose();
    }
}
