package CaltaTix;

interface LogListener
{
    void a(boolean event, String level);

}
