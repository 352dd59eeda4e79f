/*
 * Example that does the forms host's part, and no more, since no registry serves the host: it loads
 * a rule, builds a form from the rule's registered settings and the values given, runs the rule
 * over the host API stand-in and prints what the session then holds.
 */
package stubs;

import com.acquire.intelligentforms.ContextObject;
import com.acquire.intelligentforms.FormSession;
import com.acquire.intelligentforms.data.DataDictionary;
import com.acquire.intelligentforms.data.SessionDictionary;
import com.acquire.intelligentforms.entities.Property;
import com.acquire.intelligentforms.entities.PropertyGroup;
import com.acquire.intelligentforms.rules.IRule;
import com.rennerix.temenos.Attribute;
import com.rennerix.temenos.Configuration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RunRule {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: RunRule <rule class> <attribute>=<value> ...");
            System.exit(1);
        }
        SessionDictionary session = new SessionDictionary(new DataDictionary());
        System.out.println("Rule returned: " + run(session, args[0], Arrays.copyOfRange(args, 1, args.length)));
        for (Map.Entry<String, Object> value : session.getPropertyValues().entrySet()) {
            System.out.println(value.getKey() + " = " + value.getValue());
        }
    }

    /**
     * Loads the rule class and reads its registered attributes. Each one names a data item or group
     * of its own name; a Property attribute's item holds the value given (a whole number as a Long),
     * a PropertyGroup attribute's group holds the comma-separated items given. Then it creates the
     * rule and evaluates it on the session.
     *
     * @param settings the values as {@code <attribute>=<value>}
     * @return what the rule returned
     */
    public static int run(SessionDictionary session, String ruleClass, String... settings) throws Exception {
        Map<String, String> given = new HashMap<String, String>();
        for (String setting : settings) {
            int equals = setting.indexOf('=');
            given.put(setting.substring(0, equals), setting.substring(equals + 1));
        }

        Class<?> rule = Class.forName(ruleClass);
        String identifier = (String) rule.getMethod("getClassIdentifier").invoke(null);
        ContextObject context = new ContextObject();
        for (Attribute attribute : Configuration.getAttributes(identifier)) {
            String name = attribute.getName();
            context.setAttribute(name, name);
            String value = given.get(name);
            if (value == null) {
                continue;
            }
            if (attribute.getType() == PropertyGroup.class) {
                String[] items = value.split(",");
                Property[] properties = new Property[items.length];
                for (int i = 0; i < items.length; i++) {
                    properties[i] = new Property(items[i]);
                }
                session.getDataDictionary().addPropertyGroup(new PropertyGroup(name, (Object[]) properties));
            } else {
                session.setPropertyValue(name, value.matches("-?\\d+") ? Long.valueOf(value) : value);
            }
        }

        IRule instance = (IRule) rule.getConstructor(ContextObject.class).newInstance(context);
        return instance.evaluate(new FormSession(session));
    }
}
