package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.factories.NewObjectFactory;
import com.rma.factories.NewObjectFactoryList;

import hec2.fia.action.FiaActions;
import hec2.fia.factories.NewAlternativeFactory;
import hec2.fia.factories.NewImpactAreaSetObjectFactory;
import hec2.fia.factories.NewNonStructuralFactory;
import hec2.fia.factories.NewSimulationFactory;
import hec2.fia.factories.NewTimeWindowFactory;
import hec2.fia.model.FiaAlternative;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.NonStructuralManager;
import hec2.fia.model.Simulation;
import hec2.fia.model.TimeWindow;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;

import rma.util.RMAIO;

/**
 * Menu action that creates a new object of the class a subclass names, through the new-object
 * factory that makes that class. Name and icon come from the FIA bundle under the method name
 * when the given name is empty.
 */
public abstract class NewObjectBrowserAction extends BrowserAction {

	/**
	 * The factory class that makes each kind of object.
	 */
	private static final Map<Class, Class<? extends NewObjectFactory>> FACTORIES = new HashMap<Class, Class<? extends NewObjectFactory>>();

	static {
		// A class missing from this map makes getFactory return null, and the action shows an
		// error instead of a panel.
		FACTORIES.put(FiaAlternative.class, NewAlternativeFactory.class);
		FACTORIES.put(Simulation.class, NewSimulationFactory.class);
		FACTORIES.put(NonStructuralManager.class, NewNonStructuralFactory.class);
		FACTORIES.put(TimeWindow.class, NewTimeWindowFactory.class);
		FACTORIES.put(ImpactAreaSetManager.class, NewImpactAreaSetObjectFactory.class);
	}

	public NewObjectBrowserAction(String name, Icon icon, String methodName) {
		super(name, icon, null, methodName);
		setActionText(this, name, methodName);
		setNeedsProject(true);
	}

	/**
	 * The class of the objects this action creates.
	 */
	public abstract Class getObjectClass();

	/**
	 * The registered factory for the object class (the one the study registered, else a new one).
	 */
	protected NewObjectFactory getFactory() {
		// The lookup uses the exact class getObjectClass returns; a subclass of a listed class
		// finds nothing.
		Class<? extends NewObjectFactory> factoryClass = FACTORIES.get(getObjectClass());
		if (factoryClass == null) {
			return null;
		}
		// An instance already in the registered factory list is used before a new one is made.
		for (NewObjectFactory factory : NewObjectFactoryList.getNewObjectFactories()) {
			if (factoryClass.isInstance(factory)) {
				return factory;
			}
		}
		try {
			// A new factory needs a no-argument constructor; any reflective failure gives null,
			// which actionPerformed reports as an error.
			return factoryClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			return null;
		}
	}

	/**
	 * Asks for the new object in the factory's panel and makes it.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		BrowserFrame frame = Browser.getBrowserFrame();
		String title = (String) getValue(Action.NAME);
		NewObjectFactory factory = getFactory();
		if (factory == null) {
			RMAIO.postError(frame, "No new object factory is registered for " + getObjectClass().getSimpleName() + ".", title);
			return;
		}
		// An unavailable factory stops the action with a warning that names the factory.
		if (!factory.isAvailable()) {
			RMAIO.postWarning(frame, FiaI18n.getI18n("Fia.NewObject.NotAvailable").format(factory.toString()), title);
			return;
		}
		frame.createNewManager(factory, title);
	}

	/**
	 * Gives the action the name (or, when it is empty, the bundle text and icon of the method
	 * name).
	 */
	static void setActionText(Action action, String name, String methodName) {
		// A non-empty name is kept as given; only a null or empty name reads the bundle.
		if (name != null && !name.isEmpty()) {
			return;
		}
		FiaActions.setTextAndIcon(action, methodName);
	}
}
