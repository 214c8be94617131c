function put(c,v){var e=document.getElementsByClassName(c);for(var i=0;i<e.length;i++)e[i].textContent=v;}
function setCompany(name){put('company',name);}
function textModify(appName){put('app',appName);}
function setQQ(contact){put('qq',contact);}
